/*
 * Checks a fixed Base64 signature against messages, using a Base64 X.509 public key. The Ed25519
 * factory passes the algorithm name; the constructor decodes both inputs and builds the key and
 * Signature once. validate then runs one full verification per call.
 */
package com.ixnovia.apputils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class ValidateSignature {
    final byte[] signature;
    final byte[] publicKeyBytes;
    final PublicKey publicKey;
    final Signature sig;


    public static ValidateSignature Ed25519(String signatureBase64, String publicKeyBase64) throws Exception
    {
        return new ValidateSignature("Ed25519",signatureBase64,publicKeyBase64);

    }

    private ValidateSignature(String algorithm,String signatureBase64, String publicKeyBase64) throws Exception
    {
        signature=Base64.getDecoder().decode(signatureBase64);
        publicKeyBytes=Base64.getDecoder().decode(publicKeyBase64);
        KeyFactory keyFactory=KeyFactory.getInstance(algorithm);
        // generatePublic expects an X.509 SubjectPublicKeyInfo encoding, so raw key bytes make it
        // throw.
        publicKey=keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        sig=Signature.getInstance(algorithm);

    }
    public boolean validate(String message) throws Exception
    {
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        // Re-initialising on each call lets one instance verify several messages in turn.
        sig.initVerify(publicKey);
        sig.update(messageBytes);
        return sig.verify(signature);
    }

}

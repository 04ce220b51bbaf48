/*
 * Hashes passwords with BCrypt and checks a raw password against a stored hash, using a cost and
 * random source fixed at construction.
 */
package com.ixnovia.apputils;

import java.security.SecureRandom;
import java.util.regex.Pattern;
import org.springframework.security.crypto.bcrypt.BCrypt;

public class PasswordBCryptAuthentication 
{
    /**
     * Accepts "$2$" or "$2a$", a two-digit cost and 53 salt-and-hash characters, as in a
     * 60-character "$2a$10$..." string; other prefixes such as "$2b$" are rejected.
     */
    private Pattern BCRYPT_PATTERN = Pattern.compile("\\A\\$2a?\\$\\d\\d\\$[./0-9A-Za-z]{53}");
	
	private final int strength;
	private final SecureRandom random;


	public static class PasswordAndSalt
	{
		public final String salt;
		public String hashPassword;
		
		private PasswordAndSalt(String salt)
		{
			this.salt = salt;
		}
	}

	public PasswordBCryptAuthentication()
	{
		this(-1);
	}
	//-----------
	public PasswordBCryptAuthentication(int strength)
	{
		this(strength, null);
	}
	//-----------
	public PasswordBCryptAuthentication(int strength, SecureRandom random)
	{
		this.strength = strength;
		this.random = random;
	}
	
	//-----------
	 public PasswordAndSalt encode(CharSequence rawPassword) 
	 {
		PasswordAndSalt result = null;
		 // A strength of 0 or less, as with the no-argument constructor, falls back to BCrypt's
		 // default cost; a supplied SecureRandom is used only when strength is positive.
		 if(strength > 0)
		 {
			if( random != null )
				 result = new PasswordAndSalt(BCrypt.gensalt(strength, random));
			else
				result = new PasswordAndSalt(BCrypt.gensalt(strength));
		 }
		 else
		 {
			 result = new PasswordAndSalt(BCrypt.gensalt());
		 }
		 result.hashPassword = BCrypt.hashpw(rawPassword.toString(), result.salt);
		 return result;
	 }

	 //-----------
	 public boolean matches(CharSequence rawPassword, String encodedPassword) 
	 {
		if(encodedPassword == null || encodedPassword.length() == 0)
			 return false;
		 
		 if (!BCRYPT_PATTERN.matcher(encodedPassword).matches())
			return false;

		 return BCrypt.checkpw(rawPassword.toString(), encodedPassword);
	 }
	
}

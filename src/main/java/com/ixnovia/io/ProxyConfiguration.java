package com.ixnovia.io;

/**
 * Proxy settings kept by HttpUtils.
 */
public class ProxyConfiguration {
}

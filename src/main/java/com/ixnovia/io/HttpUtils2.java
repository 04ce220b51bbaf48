package com.ixnovia.io;

class HttpUtils2 {

  /**
   * The private constructor prevents instances, and the class declares no members.
   */
  private HttpUtils2() {
  }

}

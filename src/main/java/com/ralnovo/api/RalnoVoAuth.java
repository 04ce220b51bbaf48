package com.ralnovo.api;

public class RalnoVoAuth {
   private final RalnoVoAPI api;
   
   public final String endPoint="https://login.ralnovo.com";

   public RalnoVoAuth(RalnoVoAPI api) {
      this.api=api;
   }
   
   /**
    * The token is the parameter part of the shared HTTP Authorization default, so every request
    * uses it.
    */
   public String getToken() {
      return api.http.defaultValues.Authorization.parameters;
   }
   
   /**
    * Stored as a bearer token.
    */
   public void setToken(String value) {
      api.http.defaultValues.Authorization.setBearer(value);
   }
   
   public void login(String userName,String password) throws Exception {
      // todo... make it a bearer token and place it in http site property
   }
}

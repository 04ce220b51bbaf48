/*
 * Empty type that chat returns; it declares no fields or methods.
 */
package com.microsoft.teams;

public class MessagesAPIResponse {

}

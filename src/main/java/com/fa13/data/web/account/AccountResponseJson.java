/*
 * Data holder pairing an API key string with its expiration details.
 */
package com.fa13.data.web.account;

public class AccountResponseJson {
    public String apiKey;
    public ApiKeyExpirationJson apiKeyExpiration;
}

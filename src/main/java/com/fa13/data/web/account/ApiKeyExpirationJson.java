/*
 * Data holder for an expiration: date string, timezone_type number and timezone.
 */
package com.fa13.data.web.account;

public class ApiKeyExpirationJson {
    public String date;
    public int timezone_type;
    public String timezone;
}

package com.galdetix.net;

/**
 * Stand-in for the host map app's stored user name and password.
 */
public class AtakAuthenticationCredentials {
    public String username;
    public String password;
}

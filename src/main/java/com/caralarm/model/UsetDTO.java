package com.caralarm.model;

/**
 * The signed-in car alarm user, as the tracker's login answers it, with the name and password
 * that signed in.
 */
public class UsetDTO {
    public String CorrelationId;
    public int ResultCode;
    public String ErrorMessage;
    public String UserToken;
    public String username;
    public String password;
}

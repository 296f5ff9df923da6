package com.minetia.commom.membership;

/**
 * The "user" object of a login reply (LoginResponseMesage); no field of it is read.
 */
public class UserLog {
}

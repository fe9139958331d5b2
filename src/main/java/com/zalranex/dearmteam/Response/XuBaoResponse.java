package com.zalranex.dearmteam.Response;

/**
 * A class the user can renew: the same fields as a cross-registration class.
 */
public class XuBaoResponse extends CrossClassResponse {
}

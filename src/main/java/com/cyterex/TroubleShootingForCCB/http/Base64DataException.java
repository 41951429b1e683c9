/*
 * An IOException subtype that carries only a message, for bad Base64 stream data.
 */
package com.cyterex.TroubleShootingForCCB.http;

import java.io.IOException;

/**  
 * @ClassName: Base64DataException
 * @Description: Base64数据流异常
 */
public class Base64DataException extends IOException {
    public Base64DataException(String message) {
        super(message);
    }
}

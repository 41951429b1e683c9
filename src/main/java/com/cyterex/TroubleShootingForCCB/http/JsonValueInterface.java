package com.cyterex.TroubleShootingForCCB.http;

/**  
 * @ClassName: JsonValueInterface
 * @Description: Json值接口
 */
public interface JsonValueInterface {

    /**
     * Implementers return the value as bytes already escaped for JSON, so callers write it without
     * escaping again.
     */
    public byte[] getEscapedJsonValue();
}

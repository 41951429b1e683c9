/*
 * An empty type with no fields or methods; it holds no data.
 */
package com.cyterex.TroubleShootingForCCB.adapter.bean;

public class TroubleList {
}

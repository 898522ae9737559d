/*
 * Empty type with no fields or methods; an instance carries meaning through its type alone.
 */
package com.cyvaza.wawaji.core.bo.invite;

public class SetInviteSuccessEntity {
}

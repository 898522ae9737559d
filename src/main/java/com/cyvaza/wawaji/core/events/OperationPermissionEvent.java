/*
 * Has no fields or methods; an instance carries nothing beyond its type.
 */
package com.cyvaza.wawaji.core.events;

public class OperationPermissionEvent {
}

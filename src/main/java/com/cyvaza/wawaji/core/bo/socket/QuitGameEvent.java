/*
 * Empty marker type with no fields; an instance signals through its type alone.
 */
package com.cyvaza.wawaji.core.bo.socket;

public class QuitGameEvent {
}

package com.galvito.pilaipiwang.logic;

/**
 * Frequency control for the push room (its only user keeps a field of this type and calls
 * nothing on it).
 */
public class TCFrequeControl {
}

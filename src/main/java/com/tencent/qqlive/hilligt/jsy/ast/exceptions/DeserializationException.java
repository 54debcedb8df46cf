package com.tencent.qqlive.hilligt.jsy.ast.exceptions;

/**
 * Thrown when a compiled script buffer can not be turned into a syntax tree.
 */
public class DeserializationException extends RuntimeException {
    public DeserializationException(String message) {
        super(message);
    }
}

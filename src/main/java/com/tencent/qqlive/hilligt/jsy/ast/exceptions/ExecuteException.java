package com.tencent.qqlive.hilligt.jsy.ast.exceptions;

import com.tencent.qqlive.hilligt.jsy.ast.node.Node;

/**
 * Thrown while a script runs; carries the node at fault and its source position in the message.
 */
public class ExecuteException extends RuntimeException {
    private final Node node;

    public ExecuteException(Node node, String message) {
        super(node == null ? message : message + " at line " + node.getLine() + ":" + node.getCharPositionInLine());
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}

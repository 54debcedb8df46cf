/*
 * Declares an empty final class in this package with no members.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

public final class MathBuiltInFunctions$$ExternalSyntheticBackport0 {}

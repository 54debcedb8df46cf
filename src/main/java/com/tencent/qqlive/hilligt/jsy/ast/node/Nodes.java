/*
 * Integer type codes for syntax nodes and their printable names. The values fall into separate
 * ranges: statement and compound codes 1 to 16, the identifier 22, index and access 241 and 242,
 * arithmetic 3841 to 3845, logic and comparison 61442 to 61449, and literals 983041 to 983046.
 * BaseAstVisitor.visit and typeToName switch on these values, so they must stay distinct; Java
 * rejects duplicate case labels, so a clash fails to compile. Changing a value also changes how
 * any already-built tree that carries the old number is dispatched.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Node type codes of the compiled syntax tree, as the interpreter and the operations switch on them.
 */
public final class Nodes {
    /**
     * Structural and statement codes run 1 to 16 without gaps.
     */
    public static final int ENTRY = 1;
    public static final int BLOCK = 2;
    public static final int IF = 3;
    public static final int WHILE = 4;
    public static final int RETURN = 5;
    public static final int ASSIGN = 6;
    public static final int DECLARE_VAR = 7;
    public static final int STAT_CALL = 8;
    public static final int EXPR_CALL = 9;
    public static final int OBJECT = 10;
    public static final int ARRAY = 11;
    public static final int INCREMENT = 12;
    public static final int PRE_INCREMENT = 13;
    public static final int NEG = 14;
    public static final int NOT = 15;
    public static final int TERNARY = 16;
    /**
     * Literal codes sit far above the others, with NULL at 983046 after BOOL rather than near ID.
     */
    public static final int INT = 983041;
    public static final int FLOAT = 983042;
    public static final int STRING = 983043;
    public static final int CHAR = 983044;
    public static final int BOOL = 983045;
    public static final int ID = 22;
    public static final int NULL = 983046;
    public static final int INDEX = 241;
    public static final int ACCESS = 242;
    public static final int ADD = 3841;
    public static final int SUB = 3842;
    public static final int MUL = 3843;
    public static final int DIV = 3844;
    public static final int MOD = 3845;
    public static final int AND = 61442;
    public static final int OR = 61443;
    public static final int LT = 61444;
    public static final int GT = 61445;
    public static final int LTE = 61446;
    public static final int GTE = 61447;
    public static final int EQL = 61448;
    public static final int NQL = 61449;

    private Nodes() {
    }

    /**
     * Turns a code into operator or keyword text, for example 3841 gives "+" and 7 gives "var"; a
     * code not listed, such as 7000, gives "unknown(7000)".
     */
    public static String typeToName(int type) {
        switch (type) {
            case ENTRY: return "entry";
            case BLOCK: return "block";
            case IF: return "if";
            case WHILE: return "while";
            case RETURN: return "return";
            case ASSIGN: return "assign";
            case DECLARE_VAR: return "var";
            case STAT_CALL: return "statCall";
            case EXPR_CALL: return "call";
            case OBJECT: return "object";
            case ARRAY: return "array";
            case INCREMENT: return "++";
            case PRE_INCREMENT: return "pre++";
            case NEG: return "neg";
            case NOT: return "!";
            case TERNARY: return "?:";
            case INT: return "int";
            case FLOAT: return "float";
            case STRING: return "string";
            case CHAR: return "char";
            case BOOL: return "bool";
            case ID: return "id";
            case NULL: return "null";
            case INDEX: return "[]";
            case ACCESS: return ".";
            case ADD: return "+";
            case SUB: return "-";
            case MUL: return "*";
            case DIV: return "/";
            case MOD: return "%";
            case AND: return "&&";
            case OR: return "||";
            case LT: return "<";
            case GT: return ">";
            case LTE: return "<=";
            case GTE: return ">=";
            case EQL: return "==";
            case NQL: return "!=";
            default: return "unknown(" + type + ")";
        }
    }
}

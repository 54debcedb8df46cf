/*
 * Evaluates operator nodes for the interpreter: each static method asks the caller's OuterVisit
 * callback for child values, then combines them. Numbers arrive as Long or Double, and any Double
 * operand switches a binary operation to double math. Operators are picked by integer node types,
 * where the switch cases show which result each type produces, and unsupported combinations throw
 * ExecuteException with the operands in the message.
 */
package com.tencent.qqlive.hilligt.jsy.ast;

import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;

public class CommonOperation {
    @FunctionalInterface
    public interface OuterVisit {

        /**
         * 获取当前节点执行结果
         */
        Object visit(Node node);
    }

    /**
     * Both children are evaluated, left first, before the operator is checked. For example, 7L and
     * 2L under DIV give 3L, while 7L and 2.0 give 3.5. A zero divisor in
     * the long branch throws ArithmeticException from Java; in the double branch it gives Infinity
     * or NaN.
     */
    public static Object arithmeticOperation(Node node, OuterVisit visit) {
        int op = node.getType();
        Object left = visit.visit(node.childAt(0));
        Object right = visit.visit(node.childAt(1));

        if (left instanceof Number && right instanceof Number) {
            // Only a Double triggers this branch; other Number types such as Float fall to the
            // long branch and lose their fraction through longValue.
            if ((left instanceof Double) || (right instanceof Double)) {
                double doubleLeft = ((Number) left).doubleValue();
                double doubleRight = ((Number) right).doubleValue();
                switch (op) {
                    case Nodes.ADD: return doubleLeft + doubleRight;
                    case Nodes.SUB: return doubleLeft - doubleRight;
                    case Nodes.MUL: return doubleLeft * doubleRight;
                    case Nodes.DIV: return doubleLeft / doubleRight;
                    case Nodes.LT: return doubleLeft < doubleRight;
                    case Nodes.LTE: return doubleLeft <= doubleRight;
                    case Nodes.GT: return doubleLeft > doubleRight;
                    case Nodes.GTE: return doubleLeft >= doubleRight;
                }
                throw new ExecuteException(node, "arithmeticOperation error with not support op with double value ,with left:" + left + ",right:" + right + ",op" + op);
            } else {
                long longLeft = ((Number) left).longValue();
                long longRight = ((Number) right).longValue();
                switch (op) {
                    case Nodes.ADD: return longLeft + longRight;
                    case Nodes.SUB: return longLeft - longRight;
                    case Nodes.MUL: return longLeft * longRight;
                    case Nodes.DIV: return longLeft / longRight;
                    // This case exists only in the long branch, so the same op with a Double
                    // operand throws below.
                    case Nodes.MOD: return longLeft % longRight;

                    case Nodes.LT: return longLeft < longRight;
                    case Nodes.LTE: return longLeft <= longRight;
                    case Nodes.GT: return longLeft > longRight;
                    case Nodes.GTE: return longLeft >= longRight;
                }
                throw new ExecuteException(node, "arithmeticOperation error with not support op with long value ,with left:" + left + ",right:" + right + ",op" + op);
            }
        } else {
            // With any non-number operand, only ADD is allowed, and it concatenates. For
            // example, "a" and 1L give "a1", and a null left with "b" gives "nullb".
            if(op == Nodes.ADD) {
                 left = left != null ? left.toString(): null;
                 StringBuilder stringBuilder = new StringBuilder();
                 stringBuilder.append(left).append(right);
                 return stringBuilder.toString();
            }
            throw new ExecuteException(node, "arithmeticOperation error no number value only support add op,with left:" + left + ",right:" + right + ",op:" + op);
        }
    }

    /**
     * Returns the value plus one without storing it. Long or Integer gives a long and other Number
     * types give a double; for example, Float 1.5f gives 2.5.
     */
    public static Object incrementOperation(Node node, OuterVisit visit) {
        Object right = visit.visit(node.childAt(0));
        if(right instanceof Number) {
           if(right instanceof Long || right instanceof Integer) {
              long longValue = ((Number) right).longValue();
              return longValue + 1;
           } else {
              double doubleValue = ((Number) right).doubleValue();
              return doubleValue + 1;
           }
        }
        throw new ExecuteException(node, "incrementOperation error with  not number value:" + right);
    }


    /**
     * Non-Boolean operands count as true when non-null. AND returns false as soon as the
     * left side is false, and any other type returns true as soon as it is true. Only otherwise is
     * the right child evaluated, and its truth value becomes the result.
     */
    public static Object logicalOperation(Node node, OuterVisit visit) {
        Object left = visit.visit(node.childAt(0));
        if (!(left instanceof Boolean)) {
            left = left != null;
        }
        if (node.getType() == Nodes.AND) {
            if (!((Boolean) left)) return false;
        } else {
            if (((Boolean) left)) return true;
            // evaluate right hand side only if left was false
        }
        Object right = visit.visit(node.childAt(1));
        if (!(right instanceof Boolean)) right = right != null;
        return right;
    }

    public static boolean eqlOrNqlOperation(Node node, OuterVisit visit) {
        int op = node.getType();
        Object left = visit.visit(node.childAt(0));
        Object right = visit.visit(node.childAt(1));
        boolean isNumLeft = left instanceof Number;
        boolean isNumRight = right instanceof Number;

        // A number compared with a non-number is never equal, so the result is true only for NQL,
        // the op that inverts the answer below.
        if(isNumLeft && !isNumRight || (!isNumLeft && isNumRight)) {
            return op == Nodes.NQL;
        }

        // Mixed Long and Double operands compare numerically, so 1L and 1.0 are equal. Otherwise
        // equals decides, and two nulls count as equal.
        if (left instanceof Double || right instanceof Double) {
            return doubleEqlOrNqlOperation(op, (Number) left, (Number) right);
        }

        boolean ans = false;

        if (left != null) {
            ans = left.equals(right);
        } else {
            ans = right == null;
        }

        if (op == Nodes.NQL) {
            ans = !ans;
        }

        return ans;
    }

    private static boolean doubleEqlOrNqlOperation(int op, Number doubleLeft, Number doubleRight) {
        double doubleValueLeft = doubleLeft.doubleValue();
        double doubleValueRight = doubleRight.doubleValue();

        if(op == Nodes.NQL) {
            return doubleValueLeft != doubleValueRight;
        }
        return doubleValueLeft == doubleValueRight;
    }

    public static Object negOperation(Node node, OuterVisit visit) {
        Object value = visit.visit(node.childAt(0));
        if(value instanceof Number) {
            if (value instanceof Long || value instanceof Integer) {
                long longValue = ((Number) value).longValue();
                return -longValue;
            } else {
                double doubleValue = ((Number) value).doubleValue();
                return -doubleValue;
            }
        }
        throw new ExecuteException(node, "negOperation error with not number value:" + value);
    }

    public static Object notOperation(Node node, OuterVisit visit) {
        Object value = visit.visit(node.childAt(0));
        if(value instanceof  Boolean) {
            return !(boolean) value;
        }
        // Any non-Boolean value is treated as true unless it is null, so 0L gives false.
        return value == null;
    }

    /**
     * The condition must be a Boolean or this throws, and only the chosen branch is evaluated.
     */
    public static Object ternaryOperation(Node node, OuterVisit visit) {
        Object value = visit.visit(node.childAt(0));
        if(!(value instanceof  Boolean)) {
            throw new ExecuteException(node,  " ?: first expr result must be boolean type, now value is " + value);
        }
        boolean condition = (boolean) value;
        if(condition) {
            return visit.visit(node.getChildren().get(1));
        }
        return visit.visit(node.getChildren().get(2));
    }

}

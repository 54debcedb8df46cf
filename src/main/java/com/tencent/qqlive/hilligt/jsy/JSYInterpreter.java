/*
 * Extends the base interpreter so that an optional ExecuteCallBack hears the start and end of
 * every function call expression, along with the called name and argument count. The callback is
 * held weakly, so the interpreter does not keep it alive.
 */
package com.tencent.qqlive.hilligt.jsy;

import com.tencent.qqlive.hilligt.jsy.ast.AbstractSyntaxTree;
import com.tencent.qqlive.hilligt.jsy.ast.JSYBaseInterpreter;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.callback.ExecuteCallBack;

import java.lang.ref.WeakReference;

public class JSYInterpreter extends JSYBaseInterpreter {
    private WeakReference<ExecuteCallBack> mWeakExecuteReferences = null;

    public JSYInterpreter(AbstractSyntaxTree abstractSyntaxTree, JSYContext context) {
        super(abstractSyntaxTree, context);

    }

    /**
     *
     * 获取当前正在运行的Node
     */
    public Node getCurrentRunningNode() {
        return mCurrentRunningNode;
    }

    /**
     * 设置执行过程中回调
     */
    public void setExecuteCallBack(ExecuteCallBack callBack) {
        mWeakExecuteReferences = new WeakReference<>(callBack);
    }

    @Override
    public Object visitExprCall(Node expr) {
        /**
         * 如果没有设置回调直接走之前逻辑
         */
        if (null == mWeakExecuteReferences) {
            return super.visitExprCall(expr);
        }

        ExecuteCallBack executeCallBack = mWeakExecuteReferences.get();
        /**
         * 弱引用已经被回收
         */
        if (executeCallBack == null) {
            // Drops the cleared reference so that later calls take the plain path at the null
            // check above.
            mWeakExecuteReferences = null;
            return super.visitExprCall(expr);
        }
        // Child 0 of a call node must be an IdentifierNode, or this cast throws
        // ClassCastException.
        IdentifierNode node = (IdentifierNode)expr.childAt(0);
        executeCallBack.onFunctionExecStart(node.getName(), node.getArgCount());
        Object ans = super.visitExprCall(expr);
        // Reached only when the call returns normally; an exception from the call skips this
        // notification.
        executeCallBack.onFunctionExecEnd(node.getName(), node.getArgCount());
        return ans;
    }

}

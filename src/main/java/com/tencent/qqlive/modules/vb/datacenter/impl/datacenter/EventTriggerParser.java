/*
 * Loads one event trigger's packaged DSL into two interpreters. The trigger is checked, then its
 * script bytes are unzipped into a subscribe part and a consumer part. Both interpreters get the
 * same two builtin binders. The subscribe interpreter is run at once to collect the events it
 * subscribes to. The consumer interpreter and its script are only stored on the trigger. Each
 * stage is bracketed by start/finish calls on the trigger's analysis info, and the result is a
 * DataCenterError whose code 0 means success. In debug mode, rerunning the subscribe script
 * reports the new subscription set through mDebugSubscribeListener.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.IDebugDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.IInternalBuiltinFuncDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.EventTriggerBinder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReporterBinder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.EventTriggerScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.DSLEventTrigger;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugSubscribeListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 外部入口： 加载eventTrigger，并解析其中的dsl
 */
public class EventTriggerParser {
    /**
     * Zip entry names looked up in the script bytes; entries with any other name are skipped.
     */
    private static final String FILE_NAME_SUBSCRIBE = "DataCenterSubscribe.jsybs";
    private static final String FILE_NAME_EVENT_TRIGGER = "DataCenterEventTrigger.jsybs";

    /**
     * Appended to the trigger id to name the two scripts, e.g. id "abc" gives "abc_subscribe" and
     * "abc_consumer"; the debug listener strips SUFFIX_SUBSCRIBE again.
     */
    public static final String SUFFIX_SUBSCRIBE = "_subscribe";
    public static final String SUFFIX_CONSUMER = "_consumer";

    /**
     * Set through setDebugSubscribeListener and read on each debug rerun; stays null until set, in
     * which case updates are not reported.
     */
    private IJSYDebugSubscribeListener mDebugSubscribeListener;

    //加载eventTrigger，并解析中间的dsl
    synchronized DataCenterError parseEventTrigger(DSLEventTrigger eventTrigger) {
        // Failures are returned, not thrown: a DataCenterError is returned as it is, and any other
        // Throwable becomes code 10001 with its message; both kinds are also sent to the debug
        // console.
        try {
            eventTrigger.getEventTriggerAnsInfo().onStartAnsEventTrigger();

            //检查eventTrigger的正确性
            eventTriggerCheck(eventTrigger);

            //判断是否已经解析过，已经解析直接返回
            if (alreadyParse(eventTrigger)) {
                // On this path onStartAnsEventTrigger has been called but onFinishAnsEventTrigger
                // is not.
                return new DataCenterError(DataCenterError.CODE_OK);
            }

            eventTrigger.getEventTriggerAnsInfo().onStartAnsBytes();
            //接下来是解析过程，解析过程中可能抛出异常，由最外层接住

            EventTriggerBinder eventTriggerBinder = new EventTriggerBinder();
            // Bound to this trigger, unlike the event binder, which starts empty and is filled by
            // the subscribe run.
            DSLReporterBinder reporterBinder = new DSLReporterBinder(eventTrigger);
            //拆分dsl的字节码
            DataCenterDSLBytesInfo dataCenterDSLBytesInfo = splitDSLScript(eventTrigger.getEventTriggerScript());
            eventTrigger.getEventTriggerAnsInfo().onFinishAnsBytes();

            //subscribe的解析与初始化
            eventTrigger.getEventTriggerAnsInfo().onStartAnsSubscribeDSL();
            String eventTriggerId = eventTrigger.getEventTriggerId();

            //先把内置方法组织在一起
            ArrayList<IInternalBuiltinFuncDef> internalBuiltinFuncDefList = new ArrayList<IInternalBuiltinFuncDef>() {{
                // The same list is given to both interpreters, so they share one
                // EventTriggerBinder instance.
                add(eventTriggerBinder);
                add(reporterBinder);
            }};

            String dslVersion = eventTrigger.getEventTriggerVersion();
            AbsDSLInterpreter subscribeInterpreter = InterpreterFactory.createInterpreter(
                    createDSLScript(eventTriggerId + SUFFIX_SUBSCRIBE, dslVersion, dataCenterDSLBytesInfo.getSubscribeBytes(), eventTrigger), internalBuiltinFuncDefList);

            //调试模式下设置interpreter的调试回调，脚本更新时重新执行同一份subscribe字节码
            if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                // If the interpreter does not implement IDebugDSLInterpreter, this cast throws
                // ClassCastException, which the Throwable catch turns into code 10001.
                setDebugInterpreterListener(eventTriggerBinder, (IDebugDSLInterpreter) subscribeInterpreter);
            }

            // Stored before running; if run() throws, the consumer interpreter stays null, so
            // alreadyParse is false and a later call parses again.
            eventTrigger.setSubscribeInterpreter(subscribeInterpreter);
            eventTrigger.getEventTriggerAnsInfo().onFinishAnsSubscribeDSL();

            //DataCenterSubscribe执行，解析subscribe
            eventTrigger.getEventTriggerAnsInfo().onStartRunSubscribeDSL();
            subscribeInterpreter.run();
            // Must come after run(), since the binder only holds the descriptions that the
            // subscribe script registered while running.
            eventTrigger.setSubscribeEventDescSet(eventTriggerBinder.getSubscribeEventDescSet());//拿到_subscribe中set的字段
            eventTrigger.getEventTriggerAnsInfo().onFinishRunSubscribeDSL();

            //DataCenterEventTrigger初始化
            eventTrigger.getEventTriggerAnsInfo().onStartAnsTriggerDSL();

            DSLScript dslScript = createDSLScript(eventTriggerId + SUFFIX_CONSUMER, dslVersion, dataCenterDSLBytesInfo.getConsumerBytes(), eventTrigger);
            // The lazy-init flag is copied only to the consumer script; the subscribe script has
            // already run.
            dslScript.setLazyInit(eventTrigger.getEventTriggerScript().isLazyInit());
            AbsDSLInterpreter consumerInterpreter = InterpreterFactory.createInterpreter(dslScript, internalBuiltinFuncDefList);
            eventTrigger.setConsumerInterpreter(consumerInterpreter);
            eventTrigger.setConsumerScript(dslScript);
            eventTrigger.getEventTriggerAnsInfo().onFinishAnsTriggerDSL();

            eventTrigger.getEventTriggerAnsInfo().onFinishAnsEventTrigger(new DataCenterError(DataCenterError.CODE_OK),eventTrigger);
            return new DataCenterError(DataCenterError.CODE_OK);
        } catch (DataCenterError eventTriggerError) {
            eventTrigger.getEventTriggerAnsInfo().onFinishAnsEventTrigger(eventTriggerError,eventTrigger);
            String loadFailMessage = "加载失败：" + eventTriggerError.getMessage();
            JSYDebugManager.getInstance().sendDebugConsoleMessage(loadFailMessage);
            return eventTriggerError;
        } catch (Throwable t) {
            // Code 10001 covers any unexpected failure, e.g. a null from a getter or a failing
            // cast.
            DataCenterError eventTriggerError = new DataCenterError(DataCenterError.ERROR_CODE_DSL_UNZIP, t.getMessage());
            eventTrigger.getEventTriggerAnsInfo().onFinishAnsEventTrigger(eventTriggerError,eventTrigger);
            String loadFailMessage = "加载失败：" + t.getMessage();
            JSYDebugManager.getInstance().sendDebugConsoleMessage(loadFailMessage);
            return eventTriggerError;
        }
    }

    /**
     * Both scripts share the function and variable symbol tables of the trigger's script.
     */
    private DSLScript createDSLScript(String scriptName, String dslVersion, byte[] scriptBytes, DSLEventTrigger eventTrigger) {
        return new DSLScript(scriptName, dslVersion, scriptBytes, eventTrigger.getEventTriggerScript().getDSLFuncSymbols(), eventTrigger.getEventTriggerScript().getDSLVarSymbols());
    }

    /**
     * Codes: 10003 for a null trigger or an empty id, 10002 when the script has no bytes.
     */
    private void eventTriggerCheck(DSLEventTrigger eventTrigger) throws DataCenterError {
        if (eventTrigger == null) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_ARGUMENT, "EventTrigger must not be null");
        }
        if (TextUtils.isEmpty(eventTrigger.getEventTriggerId())) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_ARGUMENT, "EventTrigger id must not be null");
        }
        if (eventTrigger.getEventTriggerScript().isScriptFileBytesIsEmpty()) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_DSL_ARGUMENT, "EventTrigger must have dslScript bytes");
        }
    }

    private boolean alreadyParse(DSLEventTrigger eventTrigger) {
        // Both interpreters must be set; one alone means a parse that failed part way.
        return eventTrigger.getSubscribeInterpreter() != null && eventTrigger.getConsumerInterpreter() != null;
    }


    /**
     * 先取出eventTriggerScript中的字节码，再进行拆分
     */
    private DataCenterDSLBytesInfo splitDSLScript(EventTriggerScript dslScript) throws DataCenterError {
        return parseDSLBytesInfo(dslScript.getScriptFileBytes());
    }

    /**
     * 解析dataCenter格式的字节码，生成DataCenterDSLBytesInfo备用
     *
     * @param dslUnionBytes dataCenter格式的字节码
     * @return dataCenter格式字节码的解析结果
     */
    public static DataCenterDSLBytesInfo parseDSLBytesInfo(byte[] dslUnionBytes) throws DataCenterError {
        DataCenterDSLBytesInfo bytesInfo = unZipDataCenterDSLUnionBytes(dslUnionBytes);
        // Throws 10001 if either part is empty.
        bytesInfo.isValid();
        return bytesInfo;
    }

    /**
     * 解压dataCenter的字节码，取出subscribe和eventTrigger两部分
     *
     * @param bytes 原始字节流
     * @return 拆分出来的字节流
     */
    public static DataCenterDSLBytesInfo unZipDataCenterDSLUnionBytes(byte[] bytes) throws DataCenterError {
        // Starting empty lets the length checks below detect an entry that is missing from the
        // archive.
        byte[] subscribeJsy = new byte[0];
        byte[] eventTriggerJsy = new byte[0];
        ZipInputStream dataCenterZipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
        try {
            ZipEntry zipEntry;
            // Walks every entry; if a name occurs twice, the later entry's bytes replace the
            // earlier ones.
            while ((zipEntry = dataCenterZipInputStream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    if (FILE_NAME_SUBSCRIBE.equals(zipEntry.getName())) {
                        subscribeJsy = readBytesFromZipEntry(dataCenterZipInputStream, zipEntry);
                    }
                    if (FILE_NAME_EVENT_TRIGGER.equals(zipEntry.getName())) {
                        eventTriggerJsy = readBytesFromZipEntry(dataCenterZipInputStream, zipEntry);
                    }
                }
            }
        } catch (IOException e) {
            // The original IOException is kept as the cause.
            throw new DataCenterError(DataCenterError.ERROR_CODE_DSL_UNZIP, "DSL bytes ans meet IOException", e);
        } finally {
            try {
                // A failure to close is only printed and does not change the result.
                dataCenterZipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (subscribeJsy.length == 0) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_DSL_ANS, "EventTrigger has no " + FILE_NAME_SUBSCRIBE);
        }
        if (eventTriggerJsy.length == 0) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_DSL_ANS, "EventTrigger has no " + FILE_NAME_EVENT_TRIGGER);
        }
        return new DataCenterDSLBytesInfo(subscribeJsy, eventTriggerJsy);
    }

    /**
     * Copies the current entry in 8192-byte chunks. When the entry states its size, the byte count
     * must match it exactly or 10004 is thrown. E.g. a declared size of 10000 reads 8192, then
     * 1808, then -1, for a total of 10000. When the size is unknown, getSize() is -1 and
     * everything up to the entry's end is returned unchecked.
     */
    private static byte[] readBytesFromZipEntry(ZipInputStream zipInputStream, ZipEntry zipEntry) throws IOException, DataCenterError {
        long declaredSize = zipEntry.getSize();
        byte[] buffer = new byte[8192];
        // The buffer is presized to the declared size when it is between 1 and 8191 bytes, e.g.
        // 500 gives 500; otherwise it uses 8192.
        int initialCapacity = declaredSize > 0 && declaredSize < buffer.length ? (int) declaredSize : buffer.length;
        ByteArrayOutputStream entryOutputStream = new ByteArrayOutputStream(initialCapacity);
        long totalRead = 0;
        while (true) {
            int read = zipInputStream.read(buffer, 0, buffer.length);
            //数据提前结束时停止读取，由下方的长度校验报错
            if (read < 0) {
                break;
            }
            totalRead += read;
            // Stops before writing a chunk that would pass the declared size, e.g. declared 100
            // with 150 read, so the check below throws.
            if (declaredSize >= 0 && totalRead > declaredSize) {
                break;
            }
            entryOutputStream.write(buffer, 0, read);
        }
        if (declaredSize >= 0 && totalRead != declaredSize) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_DSL_ANS, "EventTrigger has no " + FILE_NAME_EVENT_TRIGGER);
        }
        return entryOutputStream.toByteArray();
    }

    /**
     * 存放dataCenter字节码解析结果
     */
    public static class DataCenterDSLBytesInfo {
        /**
         * Package-private and never reassigned after construction.
         */
        byte[] subscribeBytes;
        byte[] consumerBytes;

        public DataCenterDSLBytesInfo(byte[] subscribeBytes, byte[] consumerBytes) {
            this.subscribeBytes = subscribeBytes;
            this.consumerBytes = consumerBytes;
        }

        /**
         * Private, but callable from the outer class as a nested class member.
         */
        private void isValid() throws DataCenterError {
            if (subscribeBytes.length == 0) {
                throw new DataCenterError(DataCenterError.ERROR_CODE_DSL_UNZIP, "DSL bytes has no subscribe jsy");
            }
            if (consumerBytes.length == 0) {
                throw new DataCenterError(DataCenterError.ERROR_CODE_DSL_UNZIP, "DSL bytes has no consumer jsy");
            }
        }

        public byte[] getSubscribeBytes() {
            return subscribeBytes;
        }

        public byte[] getConsumerBytes() {
            return consumerBytes;
        }
    }

    public void setDebugSubscribeListener(IJSYDebugSubscribeListener debugSubscribeListener) {
        mDebugSubscribeListener = debugSubscribeListener;
    }

    private void setDebugInterpreterListener(EventTriggerBinder binder, IDebugDSLInterpreter subscribeInterpreter) {
        // The callback gets the script's name and its interpreter; an empty name or a null
        // interpreter is ignored.
        subscribeInterpreter.setDebugDSLInterpreterListener((dslName, interpreter) -> {
            if (TextUtils.isEmpty(dslName) || interpreter == null) {
                return;
            }

            //先把原来的保留下来
            Set<EventSubscribeDescription> subscribeEventDescSet = binder.getSubscribeEventDescSet();
            //重新执行一遍dsl，判断是否会抛出异常，如有则不更新
            try {
                //先重置binder
                binder.reset();
                //解析同一份subscribeInterpreter
                interpreter.run();
                Set<EventSubscribeDescription> newSet = binder.getSubscribeEventDescSet();
                //调用回调，需要去掉_subscribe后缀
                String eventTriggerName = dslName.substring(0, dslName.length() - SUFFIX_SUBSCRIBE.length());
                // Copied to a local so the null check and the call use the same reference.
                IJSYDebugSubscribeListener debugSubscribeListener = mDebugSubscribeListener;
                if (debugSubscribeListener != null) {
                    debugSubscribeListener.onUpdate(eventTriggerName, newSet);
                }
            } catch (DataCenterError error) {
                //还原subscribe所有事件
                binder.setSubscribeEventDescSet(subscribeEventDescSet);
                //把error抛出
                throw new RuntimeException(error);
            }
        });
    }
}

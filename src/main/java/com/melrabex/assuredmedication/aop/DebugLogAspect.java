/*
 * A single instance is reached through aspectOf(). aroundJoinPoint logs the call with its
 * arguments, runs the real method through proceed(), then logs how long it took and returns its
 * result. If the method throws, the exception passes out and no exit line is logged.
 */
package com.melrabex.assuredmedication.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 *    desc   : Debug 日志切面：记录 @DebugLog 方法的入参与耗时，并执行原方法
 *             （代码已手工织入：调用方取 aspectOf()，再调 aroundJoinPoint）
 */
public class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 在连接点进行方法替换：打印方法名与参数，执行原方法（proceed），再打印耗时
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String name = signature.getDeclaringType().getSimpleName() + "." + signature.getName();
        StringBuilder builder = new StringBuilder("⇢ ").append(name).append('(');
        String[] parameterNames = signature.getParameterNames();
        Object[] parameterValues = joinPoint.getArgs();
        for (int i = 0; i < parameterValues.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            // Names come from the signature when it has them; otherwise the i-th value is labelled
            // "arg" + i, e.g. arg0=5.
            builder.append(parameterNames != null && i < parameterNames.length ? parameterNames[i] : "arg" + i)
                    .append('=').append(parameterValues[i]);
        }
        // Timber's tag applies to the next log call only, so it is set again before each line.
        Timber.tag("DebugLog");
        Timber.d("%s)", builder);

        long startNanos = System.nanoTime();
        Object result = joinPoint.proceed();
        // Rounded down to whole milliseconds, so 1.9 ms logs as 1ms.
        long lengthMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);

        Timber.tag("DebugLog");
        Timber.d("⇠ %s [%dms]", name, lengthMillis);
        return result;
    }
}

/*
 * Holds events waiting to run in a PriorityBlockingQueue that a fixed number of EventWorker
 * threads share, and also records them in a pending set. add stores this queue and a sequence
 * number in each event before queueing it. Workers take events in the order that the events' own
 * comparison gives.
 */
package com.wellevia.dfga.sdk.dispatch;

import com.wellevia.dfga.sdk.core.event.base.Event;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 记录event队列
 */

public class EventQueue {
    /**
     * A plain HashSet, so every access goes through a synchronized block on the set itself.
     */
    private final Set<Event> pendingEvents;
    private final PriorityBlockingQueue<Event> priorityQueue;
    private EventWorker[] workers;
    private AtomicInteger sequence;


    public EventQueue() {
        // Two worker threads by default.
        this(2);
    }

    /**
     * 配置数目的线程同时对event队列进行处理
     * @param workerCount 线程数
     */
    public EventQueue(int workerCount) {
        pendingEvents = new HashSet<>();
        priorityQueue = new PriorityBlockingQueue<>();
        sequence = new AtomicInteger();
        workers = new EventWorker[workerCount];
    }

    /**
     * 将外部Event添加到队列中，并加入待处理的Event集合
     */
    public Event add(Event event) {
        // 把队列存进Event中
        event.setEventQueue(this);
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        // Event设定自己的处理序号
        event.setSequence(nextSequence());
        // The sequence is set before insertion, so the value is already fixed when a worker can
        // see the event.
        priorityQueue.add(event);
        return event;
    }

    /**
     * 开启多个EventWorker线程来处理Event队列
     */
    public void start() {
        // Existing workers are quit first, so calling start twice replaces the threads instead of
        // leaving old ones taking from the same queue.
        stop();
        for (int i=0;i<workers.length;i++) {
            EventWorker worker = new EventWorker(priorityQueue);
            workers[i] = worker;
            worker.start();
        }
    }

    /**
     * 停止所有的EventWorker线程
     */
    public void stop() {
        for (int i=0;i<workers.length;i++) {
            EventWorker worker = workers[i];
            if (worker != null) {
                worker.quit();
            }
        }
    }

    /**
     * 将Event从待处理的Event集合中移除
     */
    public void remove(Event event) {
        synchronized (pendingEvents) {
            pendingEvents.remove(event);
        }
    }

    /**
     * 获取Event应该参与处理的顺序
     */
    public int nextSequence() {
        // Atomic and starts at 1 for the first event, so concurrent add calls never get the same
        // number.
        return sequence.incrementAndGet();
    }

}

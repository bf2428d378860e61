/*
 * Produces 64-bit ids that increase with time, all from a single process-wide instance. generateId
 * is synchronized, so every call shares lastTimestamp and sequence. Within one millisecond, up to
 * 1024 ids differ by sequence, and further calls wait for the clock to move on. From the low bits
 * up, an id holds 10 sequence bits, 10 workerId bits, 4 datacenterId bits, and then milliseconds
 * since epoch shifted left by 24.
 */
package app.util;

/**
 * 雪花算法
 */
public class SnowflakeIdGenerator {

    private static volatile SnowflakeIdGenerator instance;
    private long datacenterId = 1L;
    private long sequence = 0L;
    private long epoch = 1489583700000L;

    private long workerIdBits = 10L;
    private long datacenterIdBits = 4L;
    private long sequenceBits = 10L;

    private long workerIdShift = sequenceBits;
    private long datacenterIdShift = sequenceBits + workerIdBits;
    private long timestampShift = sequenceBits + workerIdBits + datacenterIdBits;
    /**
     * Gives the low sequenceBits bits set, which is 1023 for 10 bits.
     */
    private long sequenceMask = -1L ^ (-1L << sequenceBits);

    private long lastTimestamp = -1L;

    private long workerId;

    private SnowflakeIdGenerator() {

    }

    /**
     * 获取单例对象
     */
    public static SnowflakeIdGenerator getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (SnowflakeIdGenerator.class) {
                if (instance == null) {
                    instance = new SnowflakeIdGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * 用单例生成下一个ID
     */
    public static long nextId() {
        return getInstance().generateId();
    }

    /**
     * 生成ID，时钟回拨时抛出异常
     */
    public synchronized long generateId() {
        long nowTimestamp = timeGen();

        // When the clock reads earlier than the last timestamp used, the call throws rather than
        // issue ids that could repeat.
        if (nowTimestamp < lastTimestamp) {
            throw new RuntimeException(
                    String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - nowTimestamp)
            );
        }

        if (lastTimestamp == nowTimestamp) {
            // Sequence 1023 plus one masks to 0, which means this millisecond is used up, so the
            // id is issued with sequence 0 in the next millisecond.
            sequence = (sequence + 1) & sequenceMask;
            if (sequence == 0) {
                nowTimestamp = waitUntilNextMillis(lastTimestamp);
            }
        } else {
            sequence = 0L;
        }

        lastTimestamp = nowTimestamp;

        return ((nowTimestamp - epoch) << timestampShift) |
                (datacenterId << datacenterIdShift) |
                (workerId << workerIdShift) | sequence;
    }

    /**
     * Busy-waits without sleeping and returns the first clock reading strictly after
     * lastTimestamp.
     */
    protected long waitUntilNextMillis(long lastTimestamp) {
        long nowTimestamp = timeGen();
        while (nowTimestamp <= lastTimestamp) {
            nowTimestamp = timeGen();
        }
        return nowTimestamp;
    }

    /**
     * 获取当前时间戳
     */
    protected long timeGen() {
        return System.currentTimeMillis();
    }
}

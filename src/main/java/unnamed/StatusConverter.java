package unnamed;

/**
 * Turns a downloads-table status into the codes the pages test: 1 waiting, 2 running,
 * 4 paused, 8 done, 16 failed.
 */
public interface StatusConverter {
    /**
     * One abstract method, so a lambda can supply the mapping.
     */
    int convert(int status);
}

package injection;

/**
 * Injects dependencies into the fields and methods on an instance of {@code T}.
 *
 * @param <T> type of the instance to inject
 */
public interface MembersInjector<T> {
    /**
     * Injects dependencies into the fields and methods of {@code instance}.
     *
     * @param instance to inject members on
     */
    void injectMembers(T instance);
}

/*
 * Holds fixed strings and numeric codes for analytics events: two event names, keys for
 * page-timing fields and event details, name/value keys, and an error-kind enum whose codes are
 * stored with each constant. None of these values change at runtime; the class only supplies them
 * to other code.
 */
package analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsConstants 
{
	
	private AnalyticsConstants() {}
	
	
	/**
	 * Created once when the class loads, and the private constructor stops outside code from
	 * making another, so this is the only instance.
	 */
	public static final @NotNull AnalyticsConstants INSTANCE = new AnalyticsConstants();
	
	
	public static final @NotNull String PACKAGE_NAME = "net.quaritor.xsight";
	
	public static final @NotNull String WEB_VISIT_EVENT = "webVisit";
	public static final @NotNull String WEB_ERROR_EVENT = "webError";
	
	public static final @NotNull String URL = "url";
	public static final @NotNull String START  ="start";
	public static final @NotNull String END = "end";
	public static final @NotNull String TTFB = "ttfb";
	public static final @NotNull String TTL = "ttl";
	
	public static final @NotNull String EVENT_TIME = "eTime";
	public static final @NotNull String EVENT_TYPE = "eTyp";
	public static final @NotNull String EVENT_CODE = "eCode";
	
	public static final @NotNull String KEY = "key";
	public static final @NotNull String NAME_KEY = "n";
	public static final @NotNull String VALUE_KEY = "v";
	
	
	public static enum ErrorType {
		
		/**
		 * getId returns the number given here, so SSL_ERROR.getId() is 1 and WEBSITE_ERROR.getId()
		 * is 3, whatever the ordinal.
		 */
		SSL_ERROR(1),
		HTTP_ERROR(2),
		WEBSITE_ERROR(3);
		
		private ErrorType(int id) {
			this.id = id;
		}
		
		public final int getId() {
			return id;
		}
		
		private final int id;
		
		@NotNull
		public static EnumEntries<ErrorType> getEntries() {
			return ErrorType.$ENTRIES;
		}
		
		/**
		 * Built once from values() when the enum initializes, so getEntries returns the same list,
		 * in declaration order, on every call.
		 */
		@NotNull private static final EnumEntries<ErrorType> $ENTRIES = EnumEntriesKt.enumEntries(values());
		
		
	}
	
	
}

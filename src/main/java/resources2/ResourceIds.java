/*
 * Keeps integer ids for string resources in a nested holder class. Both classes have private
 * constructors, so the values are reached only through static field access.
 */
package resources2;

public final class ResourceIds
{
	
	private ResourceIds() {}
	
	
	public static final class StringIds 
	{
		
		private StringIds() {}
		
		
		/**
		 * These are compile-time constants, so Java code that reads them inlines the number, and
		 * changing a value here means recompiling every user.
		 */
		public static final int error_callback_not_registered = 2131755194;
		public static final int error_feature_empty = 2131755196;
		public static final int error_features_not_advertised = 2131755197;
		public static final int error_version_not_initialized = 2131755207;
		public static final int error_version_update = 2131755208;
		public static final int host = 2131755242;
		public static final int meta_data_not_initialized = 2131755309;
		public static final int smart_battery = 2131755455;
		public static final int terminal = 2131755625;
		public static final int type = 2131755634;
		public static final int upload_blocked = 2131755637;
		public static final int upload_failed = 2131755638;
		public static final int upload_success = 2131755639;
		public static final int uploading_xts_logs = 2131755640;
	}
	
	
}

/*
 * Callback contract for advertising-id lookups: a source reports one AdvertiseIdResult through
 * onResult, carrying the source label, a success flag, the id and an error message.
 */
package com.wellevia.framework.base.ad;

/**
 * Advertise id callback
 *
 */
public interface AdvertiseIdCallback
{
    /**
     * Read-only holder whose fields are set once in the constructor and exposed only through
     * getters; in the shown code, failed results carry an empty id and successful ones carry an
     * empty error message.
     */
    class AdvertiseIdResult
    {
        private String source;
        private boolean success;
        private String advertiseId;
        private String errorMsg;

        public AdvertiseIdResult( String source, boolean success, String advertiseId, String errorMsg )
        {
            this.source = source;
            this.success = success;
            this.advertiseId = advertiseId;
            this.errorMsg = errorMsg;
        }

        public String getAdvertiseId()
        {
            return advertiseId;
        }

        public String getErrorMsg()
        {
            return errorMsg;
        }

        public String getSource()
        {
            return source;
        }

        public boolean isSuccess()
        {
            return success;
        }

        @Override
        public String toString()
        {
            return "AdvertiseIdResult{" +
                    "source='" + source + '\'' +
                    ", isSuccess=" + success +
                    ", advertiseID='" + advertiseId + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

	/**
	 * deal with the result
	 *
	 * @param result  the final result of the invoking
	 */
    void onResult( AdvertiseIdResult result );
}

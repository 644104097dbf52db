/*
 * Models a JSON reply read with Gson, in which each status field may arrive under either a
 * lowercase or a capitalized key. Each status value is held in a pair of private fields, one per
 * spelling. Public getters merge each pair, and isSuccess judges the reply from two merged values.
 * The token and identity fields have one spelling each and are read directly.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// API Response Models
data class ApiResponse(
    @Expose @SerializedName("isresponse") private val isResponse: Boolean? = null,
    @Expose @SerializedName("IsResponse") private val isResponseCapital: Boolean? = null,
    
    @Expose @SerializedName("responsestatus") private val responseStatus: String? = null,
    @Expose @SerializedName("ResponseStatus") private val responseStatusCapital: String? = null,
    
    @Expose @SerializedName("errorcode") private val errorCode: String? = null,
    @Expose @SerializedName("ErrorCode") private val errorCodeCapital: String? = null,
    
    @Expose @SerializedName("suberrorcode") private val subErrorCode: Int? = null,
    @Expose @SerializedName("SubErrorCode") private val subErrorCodeCapital: Int? = null,
    
    @Expose @SerializedName("errormsg") private val errorMsg: String? = null,
    @Expose @SerializedName("ErrorMsg") private val errorMsgCapital: String? = null,
    
    @Expose @SerializedName("token") val token: String? = null,
    @Expose @SerializedName("posidentityname") val posIdentityName: String? = null,
    @Expose @SerializedName("storeidentityname") val storeIdentityName: String? = null,
    @Expose @SerializedName("companyidentityname") val companyIdentityName: String? = null,
    @Expose @SerializedName("adminidentityname") val adminIdentityName: String? = null,
    @Expose @SerializedName("serialno") val serialNo: String? = null,
    @Expose @SerializedName("imei") val imei: String? = null
) {
    /**
     * The lowercase key wins whenever it is non-null, so isresponse=false with IsResponse=true
     * gives false, because ?: falls back only on null.
     */
    fun getIsResponse(): Boolean? = isResponse ?: isResponseCapital
    fun getResponseStatus(): String? = responseStatus ?: responseStatusCapital
    fun getErrorCode(): String? = errorCode ?: errorCodeCapital
    fun getSubErrorCode(): Int? = subErrorCode ?: subErrorCodeCapital
    fun getErrorMsg(): String? = errorMsg ?: errorMsgCapital
    
    /**
     * A null from either getter gives false, and any casing of SUCCESS, such as "success", passes.
     */
    fun isSuccess(): Boolean {
        val responded = getIsResponse()
        val status = getResponseStatus()
        return responded == true && status?.equals("SUCCESS", ignoreCase = true) == true
    }
}

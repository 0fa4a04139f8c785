package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

/**
 * The customer as the host app and the server know them: an id of the host's own (userId), the
 * contact fields and any custom fields. serverId is the server's numeric id of the customer.
 */
data class HCUser(
    @SerializedName("userId") var userId: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("company") var company: String? = null,
    @SerializedName("customData") var customData: Map<String, Any?>? = null
) {
    @SerializedName("blocked") var isBlocked: Boolean = false
    @SerializedName("serverId") var serverId: Int? = null

    /** The contact fields that are set, by their attribute names. */
    val attributesMap: Map<String, Any?>
        get() = listOf(USER_ID to userId, NAME to name, EMAIL to email, PHONE to phone, COMPANY to company)
            .filter { it.second != null }
            .toMap()

    /**
     * This user with [other]'s values over it: each field [other] sets wins, custom fields are
     * joined (other's win on a shared key). A null [other] gives this user unchanged.
     */
    fun merge(other: HCUser?): HCUser {
        other ?: return this
        val custom = (customData.orEmpty() + other.customData.orEmpty()).takeIf { it.isNotEmpty() }
        return HCUser(
            other.userId ?: userId,
            other.name ?: name,
            other.email ?: email,
            other.phone ?: phone,
            other.company ?: company,
            custom
        ).also {
            it.isBlocked = isBlocked
            it.serverId = serverId
        }
    }

    companion object {
        private const val USER_ID = "userId"
        private const val NAME = "name"
        private const val EMAIL = "email"
        private const val PHONE = "phone"
        private const val COMPANY = "company"

        /**
         * A user from pre-chat answers by field key: name, email, phone and company fill their
         * fields; every other non-blank answer becomes a custom field.
         */
        @JvmStatic
        fun newInstance(answers: Map<String, String?>): HCUser {
            val values = answers.filterValues { !it.isNullOrBlank() }
            val custom = values.filterKeys { it !in listOf(NAME, EMAIL, PHONE, COMPANY) }
            return HCUser(
                name = values[NAME],
                email = values[EMAIL],
                phone = values[PHONE],
                company = values[COMPANY],
                customData = custom.takeIf { it.isNotEmpty() }
            )
        }
    }
}

/*
 * Unit tests of how HCUser merges a stored user with another and builds a user from pre-chat
 * answers.
 */
package com.synevik.library.core.models.user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class HCUserTest {

    @Test
    fun mergeTakesTheOtherUsersValuesAndJoinsCustomData() {
        val stored = HCUser("u1", "Ann", "ann@example.com", customData = mapOf("plan" to "basic", "city" to "Oslo"))
            .apply { isBlocked = true; serverId = 7 }
        val preChat = HCUser(name = "Ann Lee", phone = "+100", customData = mapOf("plan" to "pro"))

        val merged = stored.merge(preChat)

        // Non-null fields of the other user win, and customData is joined key by key with the
        // other's values winning, so plan becomes pro while city stays. isBlocked and serverId
        // keep the stored values, and merging null returns the same instance.
        assertEquals(HCUser("u1", "Ann Lee", "ann@example.com", "+100", null, mapOf("plan" to "pro", "city" to "Oslo")), merged)
        assertEquals(true, merged.isBlocked)
        assertEquals(7, merged.serverId)
        assertSame(stored, stored.merge(null))
    }

    @Test
    fun preChatAnswersFillTheFieldsAndTheRestBecomesCustomData() {
        // Blank and null answers are dropped. Known keys fill fields, other keys become
        // customData, and attributesMap holds only the set fields.
        val user = HCUser.newInstance(mapOf("name" to "Bo", "email" to " ", "order" to "42", "note" to null))

        assertEquals(HCUser(name = "Bo", customData = mapOf("order" to "42")), user)
        assertEquals(mapOf("name" to "Bo"), user.attributesMap)
    }
}

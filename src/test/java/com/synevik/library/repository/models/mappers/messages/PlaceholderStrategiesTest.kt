/*
 * Calls each placeholder strategy of MessageTestKit directly with a customer or tech sender and
 * raw text. A test runs parse first and then reads getLabel, or it inspects the parts that parse
 * returns. getLabel reflects the most recent parse, so the tests run the calls in that order and
 * reuse one strategy for several inputs. JUnit builds a new test instance for each test method, so
 * each test gets a new kit and strategies with no state from other tests.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaceholderStrategiesTest {

    /**
     * A new kit comes with each test instance, so a strategy's label never carries over from
     * another test.
     */
    private val kit = MessageTestKit(RuntimeEnvironment.getApplication())
    private val customer = MessageModel.From.CUSTOMER

    @Test
    fun booleanShowsTrueAndFalseByTheirLabelsAndOtherTextAsItIs() = runBlocking {
        // Only the returned label is checked here. The parts that parse returns are ignored.
        kit.boolean.parse(customer, "false")
        assertEquals("No", kit.boolean.getLabel())
        // Text that is neither "true" nor "false" is not a key of the label map, so the label is
        // the text itself.
        kit.boolean.parse(customer, "maybe")
        assertEquals("maybe", kit.boolean.getLabel())
    }

    @Test
    fun dateShowsADateWithItsTimeOnlyWhenOneWasGiven() = runBlocking {
        // "2024-03-05T14:30" has a time, so the label gets the date and "14:30". "2024-03-05" has
        // no time and gives the date alone. "soon" does not parse as a date and is shown as it is.
        kit.date.parse(customer, "2024-03-05T14:30")
        assertEquals("Mar 5, 2024 14:30", kit.date.getLabel())
        kit.date.parse(customer, "2024-03-05")
        assertEquals("Mar 5, 2024", kit.date.getLabel())
        kit.date.parse(customer, "soon")
        assertEquals("soon", kit.date.getLabel())
    }

    @Test
    fun defaultKeepsTheTextAndGivesNoPartsForNoText() = runBlocking {
        assertEquals("plain", (kit.default.parse(customer, "plain").single() as MessagePart.Text).richValue.toString())
        // Empty text gives an empty list, not a text part with no characters.
        assertTrue(kit.default.parse(customer, "").isEmpty())
    }

    @Test
    fun techWritesKnownKindsAndShowsOthersAsText() = runBlocking {
        // For request_rating the shown text is fixed, so the passed text "x" does not appear in
        // the result.
        val request = MessageModel().apply { tech = tech("request_rating") }
        assertEquals("Please rate this conversation", (kit.tech.parse(MessageModel.From.TECH, "x", request).single() as MessagePart.System).value.toString())
        val other = MessageModel().apply { tech = tech("welcome") }
        // An unknown kind such as "welcome" falls through to the wrapped default strategy, so the
        // label is the raw text.
        kit.tech.parse(MessageModel.From.TECH, "Welcome!", other)
        assertEquals("Welcome!", kit.tech.getLabel())
    }

    /**
     * Only the kind varies between the calls. The other arguments are the same in every Tech this
     * helper builds.
     */
    private fun tech(kind: String) = MessageModel.Tech(
        null, null, null, kind, null, 3, null, null, "", null, null, null, null, null, null, null, null
    )
}

/*
 * Robolectric UI tests drive the whole app through MainActivity. Each test seeds the repository
 * directly, launches the activity, renders its content in the compose rule, and then acts through
 * visible text, content descriptions and the two selectable tab items. The tests check both what
 * is shown and what the repository holds afterwards. Toasts are read with ShadowToast. The photo
 * picker is answered by feeding a result back to the shadow activity. One test checks group
 * ordering by calling repo.stats() directly.
 */
package com.cyneria.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.cyneria.app.data.CatchEntry
import com.cyneria.app.data.Repo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The compose rule hosts the UI that launch copies out of the activity, so node finders and
     * clicks act on the activity's own AppState.
     */
    @get:Rule val rule = createComposeRule()
    private val repo by lazy { Repo(RuntimeEnvironment.getApplication()) }
    private lateinit var activity: MainActivity

    /**
     * The pattern and locale match the editor's, so a time saved here shows unchanged in the date
     * field.
     */
    private fun at(date: String) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date)!!.time
    /**
     * Defaults to a 1 kg catch with no spot, coordinates or photo, and returns the id that
     * repo.save gives back.
     */
    private fun save(species: String, date: String, weight: Double = 1.0, spot: String = "", lat: Double? = null,
                     lon: Double? = null, photo: String = "") =
        repo.save(CatchEntry(dateTime = at(date), species = species, weightKg = weight, spotName = spot,
            latitude = lat, longitude = lon, photoFile = photo))

    private fun launch() {
        // setup runs onCreate. The catches saved before launch are therefore loaded by its first
        // reload.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The content lambda is the one MainActivity passed to setContent. The `!!` fails the test
        // at once if none was set.
        rule.setContent { activity.content!!() }
    }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    // The bottom bar's tabs: their emoji icons carry no semantics beside the (empty) labels.
    private fun tab(index: Int) = rule.onAllNodes(isSelectable())[index].performClick()
    /**
     * waitForIdle lets the popped screen recompose before assertions. With a single screen left,
     * no handler is enabled and the activity finishes.
     */
    private fun back() = rule.runOnIdle { activity.onBackPressed() }.also { rule.waitForIdle() }
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextInput(text)
    /**
     * onNodeWithText demands exactly one match, so each text must appear once, not merely at least
     * once.
     */
    private fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }

    // --- Start, settings, navigation ---

    @Test fun startShowsSavedCatchUnderBothTabs() {
        save("Pike", "2024-05-01 07:30")
        launch()
        assertEquals("Fishing Log", activity.title)
        shows("Pike")
        // Exactly two selectable nodes exist on the list screen: the two tabs.
        rule.onAllNodes(isSelectable()).assertCountEquals(2)
    }

    @Test fun settingsDeletesEverythingOnlyAfterConfirming() {
        save("Pike", "2024-05-01 07:30", photo = "p.jpg")
        save("Perch", "2024-05-02 07:30")
        // parentFile is the photo directory, which the wipe must leave empty.
        val photos = repo.photoFile("p.jpg").apply { writeText("x") }.parentFile!!
        // A file that no catch refers to. The empty directory checked later shows the wipe removes
        // it too.
        repo.photoFile("stray.jpg").writeText("x")
        launch()
        rule.onNodeWithContentDescription("Settings").performClick()
        shows("2 catches stored on this device.")
        // Cancel must leave both catches stored.
        click("Delete all catches…"); click("Cancel")
        assertEquals(2, repo.getCatches().size)
        click("Delete all catches…"); click("Delete all")
        shows("0 catches stored on this device.")
        assertTrue(repo.getCatches().isEmpty())
        assertEquals(0, photos.listFiles()!!.size)
        assertEquals("All catches deleted", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Covers both tabs, a pushed Settings screen, and the final Back on a root tab, which must
     * finish the activity.
     */
    @Test fun tabsAndBackNavigate() {
        launch()
        tab(1); shows("Stats", "Nothing logged yet.")
        tab(0); shows("Fishing Log")
        rule.onNodeWithContentDescription("Settings").performClick()
        back(); shows("Fishing Log")
        rule.onNodeWithText("Settings").assertDoesNotExist()
        assertFalse(activity.isFinishing)
        // At the root, BackHandler is disabled, so Back reaches the activity and finishes it.
        back(); assertTrue(activity.isFinishing)
    }

    // --- List and detail ---

    @Test fun listIsNewestFirstAndDetailShowsValues() {
        // Pike has both coordinates and an earlier date. Perch has only a latitude and the later
        // date.
        save("Pike", "2024-05-01 07:30", 3.0, "Lake", 1.5, 2.5)
        save("Perch", "2024-06-01 07:30", 0.4, lat = 1.5)
        launch()
        val y = { s: String -> rule.onNodeWithText(s).fetchSemanticsNode().positionInRoot.y }
        // A smaller y means higher on the screen, so the newer Perch must come first.
        assertTrue(y("Perch") < y("Pike"))
        // 0.4 is shown as "0.40 kg" while 3.0 is shown as "3 kg".
        click("Perch"); shows("⚖️ Weight: 0.40 kg")
        // With only a latitude set, no coordinates line is shown.
        rule.onNodeWithText("Coordinates", substring = true).assertDoesNotExist()
        back(); click("Pike"); shows("⚖️ Weight: 3 kg", "📍 Spot: Lake", "🧭 Coordinates: 1.5, 2.5")
    }

    @Test fun deleteRemovesCatchAndPhotoOnlyAfterConfirming() {
        val photo = repo.photoFile("p.jpg").apply { writeText("x") }
        val id = save("Pike", "2024-05-01 07:30", photo = "p.jpg")
        launch()
        click("Pike"); click("Delete"); click("Cancel")
        assertNotNull(repo.getCatch(id))
        click("Delete")
        // Once the dialog is open there are two "Delete" buttons, one in the top bar and one in
        // the dialog, so the finder is narrowed to the dialog.
        rule.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        assertNull(repo.getCatch(id))
        assertFalse(photo.exists())
        // onDeleted popped back to the list, which is now empty.
        shows("Nothing logged yet. Tap + to add your first catch.")
    }

    @Test fun emptyLogSaysSo() {
        launch()
        shows("Nothing logged yet. Tap + to add your first catch.")
    }

    // --- Editor ---

    @Test fun addSavesCatchAndShowsItsDetail() {
        launch()
        rule.onNodeWithContentDescription("Add catch").performClick()
        type("Species", "Zander"); type("Weight (kg)", "2.5"); type("Spot", "Bay")
        type("Latitude", "59.3"); type("Longitude", "18.1")
        click("Save")
        // After a new catch is saved, the editor is replaced by that catch's detail screen.
        shows("Zander", "⚖️ Weight: 2.50 kg", "🧭 Coordinates: 59.3, 18.1")
        val c = repo.getCatches().single()
        assertEquals(listOf("Zander", 2.5, "Bay", 59.3, 18.1), listOf(c.species, c.weightKg, c.spotName, c.latitude, c.longitude))
    }

    @Test fun saveRefusesBlankSpeciesAndBadDate() {
        launch()
        rule.onNodeWithContentDescription("Add catch").performClick()
        // A weight is filled in so the species check is shown to fail even when other fields hold
        // values.
        type("Weight (kg)", "1")
        click("Save")
        assertEquals("Please enter the species", ShadowToast.getTextOfLatestToast())
        type("Species", "Pike")
        // The label contains the pattern, so a substring match finds the date field.
        rule.onNodeWithText("Date and time", substring = true).performTextReplacement("yesterday")
        click("Save")
        assertEquals("Date must look like yyyy-MM-dd HH:mm", ShadowToast.getTextOfLatestToast())
        // Neither failed attempt wrote anything.
        assertTrue(repo.getCatches().isEmpty())
    }

    @Test fun editChangesWeightAndClearsLatitude() {
        val id = save("Pike", "2024-05-01 07:30", 3.0, lat = 1.5, lon = 2.5)
        launch()
        click("Pike"); click("Edit")
        rule.onNodeWithText("Weight (kg)").performTextReplacement("4.5")
        // An empty field parses to null, so the stored latitude becomes null rather than 0.
        rule.onNodeWithText("Latitude").performTextClearance()
        click("Save")
        // "Edit" being present shows that Save popped back to the detail screen.
        shows("⚖️ Weight: 4.50 kg", "Edit")
        assertNull(repo.getCatch(id)!!.latitude)
    }

    @Test fun pickedPhotoIsCopiedAndShown() {
        val picked = File.createTempFile("fish", ".png")
        // A real 4x4 PNG, so BitmapFactory can decode the copy and the "Photo" image appears on
        // the detail screen.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picked)
        launch()
        rule.onNodeWithContentDescription("Add catch").performClick()
        type("Species", "Trout")
        click("Add photo")
        val shadow = shadowOf(activity)
        // Answers the GetContent request that the Add photo button started, as though the user had
        // picked this file.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))
        shows("📷 A photo is attached.", "Change photo")
        click("Save")
        // Identical bytes show that the repository stored a copy of the picked file under the name
        // it returned.
        assertArrayEquals(picked.readBytes(), repo.photoFile(repo.getCatches().single().photoFile).readBytes())
        rule.onNodeWithContentDescription("Photo").assertExists()
    }

    @Test fun knownSpotIsOfferedAndFillsField() {
        save("Pike", "2024-05-01 07:30", spot = "Lake Pine")
        launch()
        rule.onNodeWithContentDescription("Add catch").performClick()
        // Lower-case "lak" still matches "Lake Pine", because the prefix test ignores case.
        type("Spot", "lak")
        click("Lake Pine")
        rule.onNodeWithText("Spot").assert(hasText("Lake Pine"))
        // Once the field holds "Lake Pine", the exact value is no longer suggested, so only the
        // field shows the text.
        rule.onAllNodesWithText("Lake Pine").assertCountEquals(1)
    }

    // --- Stats ---

    @Test fun statsShowTotalsBiggestAndGroups() {
        // The third catch has no spot, which yields the "Unnamed spot" row.
        save("Pike", "2024-05-01 07:30", 3.0, "Bay")
        save("Perch", "2024-05-20 07:30", 0.5, "Bay")
        save("Pike", "2024-06-02 07:30", 1.0)
        launch()
        tab(1)
        // One spot is counted, because only "Bay" is named, yet the catch without a spot still
        // gets its own row. The totals are 3 + 0.5 + 1 = 4.5 kg.
        shows("🎣 3 catches · ⚖️ 4.50 kg", "🐟 2 species · 📍 1 spots fished", "🏆 Pike, 3 kg",
            "Unnamed spot: 1 · 1 kg · heaviest 1 kg", "May 2024: 2 · 3.50 kg · heaviest 3 kg",
            "June 2024: 1 · 1 kg · heaviest 1 kg")
    }

    @Test fun statsOrderGroupsByCountThenWeightAndMonthsNewestFirst() {
        save("Pike", "2024-11-03 07:30", 5.0, "A")
        save("Perch", "2024-01-03 07:30", 0.5, "B")
        save("Perch", "2023-12-03 07:30", 0.5, "B")
        save("Roach", "2024-11-04 07:30", 2.0, "C")
        // Reads the summary straight from the repository, without launching the UI.
        val stats = repo.stats()
        // B has two catches and comes first. A and C have one each, and A's 5 kg ranks it above
        // C's 2 kg.
        assertEquals(listOf("B", "A", "C"), stats.bySpot.map { it.label })
        assertEquals(listOf("Perch", "Pike", "Roach"), stats.bySpecies.map { it.label })
        // Months are ordered newest first, across the change of year.
        assertEquals(listOf("November 2024", "January 2024", "December 2023"), stats.byMonth.map { it.label })
    }
}

/*
 * Checks getPage: "search" maps to the class SearchPageThemeSwitchUpdateData, and another page
 * type such as "home" maps to null.
 */
package com.zomato.android.zcommons.data

import com.zomato.android.zcommons.data.page.SearchPageThemeSwitchUpdateData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PageDataJsonDeserializerTest {

    @Test
    fun `only a search page payload is read, as the search page's theme switch data`() {
        assertEquals(SearchPageThemeSwitchUpdateData::class.java, PageDataJsonDeserializer().getPage("search"))
        assertNull(PageDataJsonDeserializer().getPage("home"))
    }
}

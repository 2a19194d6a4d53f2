package co.lorbemex.android.commons

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.libs.uson.TypeToken
import co.lorbemex.android.commons.libs.uson.Uson
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsonTest {

    private val uson = Uson.getInstance()

    @Test
    fun readsAndWritesUnderSerializedNames() {
        val file = MediaFile.createRemote(7, MediaFile.Type.PDF, MediaFile.Status.Uploaded, "a.pdf", "http://h/a.pdf")
        val json = JSONArray(uson.toJson(arrayOf(file), Array<MediaFile>::class.java)).getJSONObject(0)
        assertEquals(7, json.getInt("local_id"))
        assertEquals("PDF", json.getString("type"))

        val back = uson.fromJson("[$json]", Array<MediaFile>::class.java)!!.single()
        assertEquals(MediaFile.Type.PDF, back.type)
        assertEquals("http://h/a.pdf", back.url)

        val content = uson.deserialize(
            """{"content":"hi","to_virtual_agent":{"id":3,"name":"Bot","avatar_url":"u","status":"on"}}""",
            ChatMessageContent::class.java
        )!!
        val agent: VirtualAgent = content.toVirtualAgent!!
        assertEquals(listOf("hi", 3, "Bot", "u", "on"), listOf(content.content, agent.id, agent.displayName, agent.avatarUrl, agent.status))
    }

    @Test
    fun genericTypesAndBadInput() {
        val map = uson.deserialize("""{"k":{"v":1}}""", object : TypeToken<HashMap<String, HashMap<String, Any>>>() {})!!
        assertEquals(1.0, map["k"]!!["v"])
        assertNull(uson.deserialize("{not json", MediaFile::class.java))
        assertNull(uson.deserialize(null, MediaFile::class.java))
    }
}

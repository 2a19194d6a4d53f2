/*
 * Renders markdown or raw text in a TextView and widens the view to fit the longest rendered line.
 * setMarkdownContent runs regex checks on the raw text to choose between rendered spans, raw text
 * and raw text with escaped dots collapsed. It then passes the rendered spans to
 * applyLongestLineWidth, which finds the longest line and its widest character. measureLineWidth
 * turns those into a pixel width that includes indentation. Links are made clickable by the
 * movement method set in init.
 */
package cx.ujet.android.markdown.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import cx.ujet.android.markdown.MarkdownRenderer
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.max

@SuppressLint("AppCompatCustomView")
internal class MarkdownTextView
@JvmOverloads
constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

  private fun applyLongestLineWidth(htmlConvertedString: Spanned) {
    // Tabs count as four characters here, so indented lines rank longer when the longest line is
    // picked.
    val longest = htmlConvertedString.toString().replace("\t", "    ").split("\n").maxByOrNull { it?.length ?: 0 }

    if (longest != null) {
      // Turns the spaces back into tabs so measureLineWidth can count nesting levels.
      val trimmedLongest = longest.replace("    ", "\t")

      if (trimmedLongest.isNotEmpty()) {
        // Estimates the width as the widest character times the length, which is an upper bound:
        // for "ab" with widths 5 and 7, the text part is 7*2=14 px.
        var maxCharWidth = paint.measureText(trimmedLongest[0].toString())
        for (i in 1..trimmedLongest.lastIndex) {
          maxCharWidth = max(maxCharWidth, paint.measureText(trimmedLongest[i].toString()))
        }

        width = measureLineWidth(trimmedLongest, maxCharWidth)
      }
    }
  }

  private fun compileMatcher(defaultText: String, regex : String) : Matcher {
    val pattern = Pattern.compile(regex)
    return pattern.matcher(defaultText)
  }

  private fun measureLineWidth(longestText: String?, maxCharWidth: Float): Int {
    var nestingLevel = 0
    var longestLineWidth = 0
    longestText?.let { longestTextString ->
      longestTextString.forEach { char ->
        if (char == '\t') {
          ++nestingLevel
        }
      }
      val oneDotWidth = paint.measureText("1.")
      // Each tab adds four widths of "1.", so two tabs with "1." at 10 px give 80 px; an
      // unindented line gets a fixed 60dp instead.
      longestLineWidth += if (nestingLevel >= 1) {
        (nestingLevel * oneDotWidth * 4).toInt()
      } else {
        TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 60.0f, context.resources.displayMetrics
        ).toInt()
      }
      // trim drops the leading tabs, so indentation is not counted twice.
      longestLineWidth += (maxCharWidth * longestTextString.trim().length).toInt()
      return longestLineWidth
    }
    return longestLineWidth
  }

  fun setMarkdownContent(content : String, defaultText : String, isTextCentered: Boolean) {
    val htmlConvertedString = MarkdownRenderer.toSpanned(content, isTextCentered)
    var textContent: CharSequence = defaultText
    // Raw text containing a script block is shown as is, and the number checks are skipped.
    if (compileMatcher(defaultText, "<script[^>]*>(.|\\s)*?</script>").find()) {
      // don't do anything with scripts
    } else if (compileMatcher(defaultText, "\\d+\\.?").find()) {
      // Only a number with a dot at the start of a line, as in "1. item", uses the rendered spans.
      // Text such as "v2" has its escaped dots collapsed instead.
      if (compileMatcher(defaultText,"(?m)^(\\d+)\\.\\s+").find()) {
        // if markdown content contains dots at the ends of numbers, then display them
        if (htmlConvertedString.isNotBlank()) {
          textContent = htmlConvertedString
        }
      } else {
        // if markdown is a number and doesn't have a dot at the end, then collapse it (it's not an ordered list)
        textContent = MarkdownRenderer.collapseEscapedDots(defaultText)
      }
    } else if (htmlConvertedString.isNotBlank()) {
      textContent = htmlConvertedString
    }

    text = textContent

    // The width is set even when the shown text is the raw defaultText.
    if (htmlConvertedString.isNotEmpty()) {
      applyLongestLineWidth(htmlConvertedString)
    }
  }

  init {
    movementMethod = LinkMovementMethod.getInstance()
  }
}

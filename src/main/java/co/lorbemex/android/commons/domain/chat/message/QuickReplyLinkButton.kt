/*
 * A quick-reply button that carries a required link and optional event parameters.
 */
package co.lorbemex.android.commons.domain.chat.message

import java.util.HashMap

class QuickReplyLinkButton(title: String, link: String, eventParams: HashMap<String, Any>?) :
  QuickReplyButton(title, link, eventParams)

/*
 * Registers, when configured, a UjetUI entry point that turns a chat-styles JSON string into a
 * ChatStyles domain object. configure hands an anonymous UjetUI to EntryPointFactory. Later
 * callers of buildChatStylesFromJson get their string parsed by Uson into UjetStyles, and its chat
 * section is then copied field by field into a tree of style objects. No state is held between
 * calls: the anonymous object has no fields, so every call parses its argument anew and builds a
 * fresh result. A null argument, a null parse result or a null chat section each make the method
 * return null rather than a partly built object.
 */
package co.lorbemex.android.ui

import androidx.annotation.Keep

import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.ui.UjetUI

import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.modulemanager.common.ui.domain.AgentMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.BackButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.BorderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatActionsMenuStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputBarStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputFieldStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles
import co.lorbemex.android.modulemanager.common.ui.domain.ConsumerMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ContentCardStyle
import co.lorbemex.android.modulemanager.common.ui.domain.DividerStyle
import co.lorbemex.android.modulemanager.common.ui.domain.EndButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FormCardStyle
import co.lorbemex.android.modulemanager.common.ui.domain.IconStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ImageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.PostSessionStyle
import co.lorbemex.android.modulemanager.common.ui.domain.SendButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.SystemMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.TextStyle
import co.lorbemex.android.modulemanager.common.ui.domain.TimeStampStyle
import co.lorbemex.android.ui.domain.UjetStyles

@Keep
class UIConfigurator : Configurable {

    /**
     * configurationsMap is part of the Configurable signature but is never read here, so no key or
     * value in it changes the styles produced. All behaviour comes from the JSON string later
     * passed to buildChatStylesFromJson. The method's only effect is the registration below. Each
     * call creates and registers a new anonymous UjetUI object, and what the factory does with a
     * repeated registration under the same key is decided inside EntryPointFactory. Callers can
     * obtain this implementation only after configure has run, so the chat-style conversion is
     * unreachable through the factory before then.
     */
    override fun configure(configurationsMap: Map<String, Any>) {
        // The key is UjetUI::class.java, the interface type, so consumers ask the factory for
        // UjetUI and never reference UIConfigurator or this anonymous class directly. The object
        // captures nothing from configure, because configurationsMap is unused, and it declares no
        // properties of its own. Its single method therefore depends only on its string argument
        // and on Uson's parsing. Replacing the key with another class would register this
        // implementation where lookups by UjetUI would not find it.
        EntryPointFactory.registerEntryPoint(UjetUI::class.java, object : UjetUI {
            // Works in three guarded steps before any construction: reject a null argument, parse
            // with Uson into UjetStyles, then take its chat section. A null result means that no
            // usable chat section was obtained, not that particular styles were absent. Once chat
            // exists, every sub-style object below is constructed even when its JSON section is
            // missing. Its fields are then null, except for the visibility flags that default to
            // true. Callers can therefore tell "no configuration" (null) apart from "configuration
            // with gaps" (objects with null fields).
            override fun buildChatStylesFromJson(chatStylesJson: String?): ChatStyles? {
                // Only null is checked here. Any non-null string, whatever it contains, is handed
                // to Uson, so content checking is left entirely to the parser and to the null
                // checks that follow. Returning early also avoids creating a Uson instance when
                // there is nothing to parse.
                if (chatStylesJson == null) return null

                // A new Uson instance is created on every call and asked to produce UjetStyles,
                // and the elvis operator turns a null parse result into a null return. Whether
                // malformed or mismatched JSON yields null or throws is determined by Uson. This
                // method has no try/catch, so any exception thrown during parsing propagates to
                // whoever called buildChatStylesFromJson.
                val ujetStyles = Uson().fromJson(chatStylesJson, UjetStyles::class.java) ?: return null
                // showBackButtonStyle holds the entire chat section of the parsed UjetStyles, not
                // only back-button settings, and every mapping below reads from it. A parse that
                // succeeds but leaves chat null ends the method here with null. This is the last
                // point at which the whole result can be null. After this line the return value is
                // always a non-null ChatStyles.
                val showBackButtonStyle = ujetStyles.chat ?: return null

                // Each value is copied one to one through safe calls, so a missing intermediate
                // section produces null leaves instead of an exception. The only defaults supplied
                // here are "visible ?: true" on the back button, end-chat button, agent and
                // consumer bubble icons, escalate icon, send button and the three
                // chat-actions-menu icons. chatActionsMenuIcon's visibility and every omitted
                // position argument take the constructors' own defaults. Example: for chat
                // {header: {textContent: "Hi"}}, backButtonStyle gets visible true with a null
                // image. chatHeaderStyle gets "Hi" with an all-null FontStyle and DividerStyle,
                // and every other section gets objects whose fields are null.
                val dialogOverlayStyle = ChatStyles(
                    backButtonStyle = BackButtonStyle(
                        visible = showBackButtonStyle.backButton?.visible ?: true,
                        image = showBackButtonStyle.backButton?.image
                    ),
                    chatHeaderStyle = ChatHeaderStyle(
                        textContent = showBackButtonStyle.header?.textContent,
                        font = FontStyle(
                            colorReference = showBackButtonStyle.header?.font?.colorReference,
                            style = showBackButtonStyle.header?.font?.style,
                            family = showBackButtonStyle.header?.font?.family,
                            size = showBackButtonStyle.header?.font?.size
                        ),
                        messageTrayVisible = showBackButtonStyle.header?.messageTrayVisible,
                        agentIconVisible = showBackButtonStyle.header?.agentIconVisible,
                        divider = DividerStyle(
                            color = showBackButtonStyle.header?.divider?.color,
                            width = showBackButtonStyle.header?.divider?.width
                        )
                    ),
                    endChatButtonStyle = EndButtonStyle(
                        visible = showBackButtonStyle.endChatButton?.visible ?: true,
                        font = FontStyle(
                            colorReference = showBackButtonStyle.endChatButton?.font?.colorReference,
                            style = showBackButtonStyle.endChatButton?.font?.style,
                            family = showBackButtonStyle.endChatButton?.font?.family,
                            size = showBackButtonStyle.endChatButton?.font?.size
                        )
                    ),
                    systemMessageStyle = SystemMessageStyle(
                        font = FontStyle(
                            colorReference = showBackButtonStyle.systemMessages?.font?.colorReference,
                            style = showBackButtonStyle.systemMessages?.font?.style,
                            family = showBackButtonStyle.systemMessages?.font?.family,
                            size = showBackButtonStyle.systemMessages?.font?.size
                        ),
                        backgroundColor = showBackButtonStyle.systemMessages?.backgroundColor,
                        cornerRadius = showBackButtonStyle.systemMessages?.cornerRadius,
                        border = BorderStyle(
                            color = showBackButtonStyle.systemMessages?.border?.color,
                            width = showBackButtonStyle.systemMessages?.border?.width
                        ),
                        buttonStyle = ButtonStyle(
                            backgroundColor = showBackButtonStyle.systemMessages?.buttonStyle?.backgroundColor,
                            cornerRadius = showBackButtonStyle.systemMessages?.buttonStyle?.cornerRadius,
                            border = BorderStyle(
                                color = showBackButtonStyle.systemMessages?.buttonStyle?.border?.color,
                                width = showBackButtonStyle.systemMessages?.buttonStyle?.border?.width
                            ),
                            font = FontStyle(
                                colorReference = showBackButtonStyle.systemMessages?.buttonStyle?.font?.colorReference,
                                style = showBackButtonStyle.systemMessages?.buttonStyle?.font?.style,
                                family = showBackButtonStyle.systemMessages?.buttonStyle?.font?.family,
                                size = showBackButtonStyle.systemMessages?.buttonStyle?.font?.size
                            )
                        )
                    ),
                    timeStampStyle = TimeStampStyle(
                        font = FontStyle(
                            colorReference = showBackButtonStyle.timeStamps?.font?.colorReference,
                            style = showBackButtonStyle.timeStamps?.font?.style,
                            family = showBackButtonStyle.timeStamps?.font?.family,
                            size = showBackButtonStyle.timeStamps?.font?.size
                        )
                    ),
                    agentMessageStyle = AgentMessageStyle(
                        backgroundColor = showBackButtonStyle.agentMessageBubbles?.backgroundColor,
                        cornerRadius = showBackButtonStyle.agentMessageBubbles?.cornerRadius,
                        border = BorderStyle(
                            color = showBackButtonStyle.agentMessageBubbles?.border?.color,
                            width = showBackButtonStyle.agentMessageBubbles?.border?.width
                        ),
                        font = FontStyle(
                            colorReference = showBackButtonStyle.agentMessageBubbles?.font?.colorReference,
                            style = showBackButtonStyle.agentMessageBubbles?.font?.style,
                            family = showBackButtonStyle.agentMessageBubbles?.font?.family,
                            size = showBackButtonStyle.agentMessageBubbles?.font?.size
                        ),
                        icon = IconStyle(
                            visible = showBackButtonStyle.agentMessageBubbles?.icon?.visible ?: true,
                            icon = showBackButtonStyle.agentMessageBubbles?.icon?.icon,
                            size = showBackButtonStyle.agentMessageBubbles?.icon?.size,
                            position = showBackButtonStyle.agentMessageBubbles?.icon?.position
                        )
                    ),
                    consumerMessageStyle = ConsumerMessageStyle(
                        backgroundColor = showBackButtonStyle.consumerMessageBubbles?.backgroundColor,
                        cornerRadius = showBackButtonStyle.consumerMessageBubbles?.cornerRadius,
                        border = BorderStyle(
                            color = showBackButtonStyle.consumerMessageBubbles?.border?.color,
                            width = showBackButtonStyle.consumerMessageBubbles?.border?.width
                        ),
                        font = FontStyle(
                            colorReference = showBackButtonStyle.consumerMessageBubbles?.font?.colorReference,
                            style = showBackButtonStyle.consumerMessageBubbles?.font?.style,
                            family = showBackButtonStyle.consumerMessageBubbles?.font?.family,
                            size = showBackButtonStyle.consumerMessageBubbles?.font?.size
                        ),
                        icon = IconStyle(
                            visible = showBackButtonStyle.consumerMessageBubbles?.icon?.visible ?: true,
                            icon = showBackButtonStyle.consumerMessageBubbles?.icon?.icon,
                            size = showBackButtonStyle.consumerMessageBubbles?.icon?.size,
                            position = showBackButtonStyle.consumerMessageBubbles?.icon?.position
                        )
                    ),
                    chatInputBarStyle = ChatInputBarStyle(
                        backgroundColor = showBackButtonStyle.userInputBar?.backgroundColor,
                        inputField = ChatInputFieldStyle(
                            cornerRadius = showBackButtonStyle.userInputBar?.inputField?.cornerRadius,
                            cursorColor = showBackButtonStyle.userInputBar?.inputField?.cursorColor,
                            placeholderText = showBackButtonStyle.userInputBar?.inputField?.placeholderText,
                            font = FontStyle(
                                colorReference = showBackButtonStyle.userInputBar?.inputField?.font?.colorReference,
                                style = showBackButtonStyle.userInputBar?.inputField?.font?.style,
                                family = showBackButtonStyle.userInputBar?.inputField?.font?.family,
                                size = showBackButtonStyle.userInputBar?.inputField?.font?.size
                            ),
                            border = BorderStyle(
                                color = showBackButtonStyle.userInputBar?.inputField?.border?.color,
                                width = showBackButtonStyle.userInputBar?.inputField?.border?.width
                            )
                        ),
                        topBorder = BorderStyle(
                            color = showBackButtonStyle.userInputBar?.topBorder?.color,
                            width = showBackButtonStyle.userInputBar?.topBorder?.width
                        ),
                        escalateIcon = IconStyle(
                            visible = showBackButtonStyle.userInputBar?.escalateIcon?.visible ?: true,
                            icon = showBackButtonStyle.userInputBar?.escalateIcon?.icon,
                            size = showBackButtonStyle.userInputBar?.escalateIcon?.size
                        ),
                        chatActionsMenuIcon = IconStyle(
                            icon = showBackButtonStyle.userInputBar?.chatActionsMenuIcon?.icon,
                            size = showBackButtonStyle.userInputBar?.chatActionsMenuIcon?.size
                        ),
                        sendButton = SendButtonStyle(
                            visible = showBackButtonStyle.userInputBar?.sendButton?.visible ?: true,
                            image = showBackButtonStyle.userInputBar?.sendButton?.image,
                            textColor = showBackButtonStyle.userInputBar?.sendButton?.textColor
                        )
                    ),
                    chatActionsMenuStyle = ChatActionsMenuStyle(
                        cameraIcon = IconStyle(
                            visible = showBackButtonStyle.chatActionsMenu?.cameraIcon?.visible ?: true,
                            icon = showBackButtonStyle.chatActionsMenu?.cameraIcon?.icon,
                            size = showBackButtonStyle.chatActionsMenu?.cameraIcon?.size
                        ),
                        cobrowseIcon = IconStyle(
                            visible = showBackButtonStyle.chatActionsMenu?.cobrowseIcon?.visible ?: true,
                            icon = showBackButtonStyle.chatActionsMenu?.cobrowseIcon?.icon,
                            size = showBackButtonStyle.chatActionsMenu?.cobrowseIcon?.size
                        ),
                        selectPhotoFromLibraryIcon = IconStyle(
                            visible = showBackButtonStyle.chatActionsMenu?.selectPhotoFromLibraryIcon?.visible ?: true,
                            icon = showBackButtonStyle.chatActionsMenu?.selectPhotoFromLibraryIcon?.icon,
                            size = showBackButtonStyle.chatActionsMenu?.selectPhotoFromLibraryIcon?.size
                        )
                    ),
                    contentCardStyle = ContentCardStyle(
                        backgroundColor = showBackButtonStyle.contentCard?.backgroundColor,
                        cornerRadius = showBackButtonStyle.contentCard?.cornerRadius,
                        font = FontStyle(
                            colorReference = showBackButtonStyle.contentCard?.font?.colorReference,
                            style = showBackButtonStyle.contentCard?.font?.style,
                            family = showBackButtonStyle.contentCard?.font?.family,
                            size = showBackButtonStyle.contentCard?.font?.size
                        ),
                        border = BorderStyle(
                            color = showBackButtonStyle.contentCard?.border?.color,
                            width = showBackButtonStyle.contentCard?.border?.width
                        ),
                        title = TextStyle(
                            font = FontStyle(
                                colorReference = showBackButtonStyle.contentCard?.title?.font?.colorReference,
                                style = showBackButtonStyle.contentCard?.title?.font?.style,
                                family = showBackButtonStyle.contentCard?.title?.font?.family,
                                size = showBackButtonStyle.contentCard?.title?.font?.size
                            )
                        ),
                        subtitle = TextStyle(
                            font = FontStyle(
                                colorReference = showBackButtonStyle.contentCard?.subtitle?.font?.colorReference,
                                style = showBackButtonStyle.contentCard?.subtitle?.font?.style,
                                family = showBackButtonStyle.contentCard?.subtitle?.font?.family,
                                size = showBackButtonStyle.contentCard?.subtitle?.font?.size
                            )
                        ),
                        body = TextStyle(
                            font = FontStyle(
                                colorReference = showBackButtonStyle.contentCard?.body?.font?.colorReference,
                                style = showBackButtonStyle.contentCard?.body?.font?.style,
                                family = showBackButtonStyle.contentCard?.body?.font?.family,
                                size = showBackButtonStyle.contentCard?.body?.font?.size
                            )
                        ),
                        image = ImageStyle(
                            height = showBackButtonStyle.contentCard?.image?.height
                        ),
                        primaryButton = ButtonStyle(
                            backgroundColor = showBackButtonStyle.contentCard?.primaryButton?.backgroundColor,
                            cornerRadius = showBackButtonStyle.contentCard?.primaryButton?.cornerRadius,
                            border = BorderStyle(
                                color = showBackButtonStyle.contentCard?.primaryButton?.border?.color,
                                width = showBackButtonStyle.contentCard?.primaryButton?.border?.width
                            ),
                            font = FontStyle(
                                colorReference = showBackButtonStyle.contentCard?.primaryButton?.font?.colorReference,
                                size = showBackButtonStyle.contentCard?.primaryButton?.font?.size,
                                style = showBackButtonStyle.contentCard?.primaryButton?.font?.style,
                                family = showBackButtonStyle.contentCard?.primaryButton?.font?.family
                            )
                        ),
                        secondaryButton = ButtonStyle(
                            backgroundColor = showBackButtonStyle.contentCard?.secondaryButton?.backgroundColor,
                            cornerRadius =showBackButtonStyle.contentCard?.secondaryButton?.cornerRadius,
                            border = BorderStyle(
                                color = showBackButtonStyle.contentCard?.secondaryButton?.border?.color,
                                width = showBackButtonStyle.contentCard?.secondaryButton?.border?.width
                            ),
                            font = FontStyle(
                                colorReference = showBackButtonStyle.contentCard?.secondaryButton?.font?.colorReference,
                                style = showBackButtonStyle.contentCard?.secondaryButton?.font?.style,
                                family = showBackButtonStyle.contentCard?.secondaryButton?.font?.family,
                                size = showBackButtonStyle.contentCard?.secondaryButton?.font?.size
                            )
                        ),
                    ),
                    formCardStyle = FormCardStyle(
                        backgroundColor = showBackButtonStyle.formCard?.backgroundColor,
                        cornerRadius =showBackButtonStyle.formCard?.cornerRadius,
                        font = FontStyle(
                            colorReference = showBackButtonStyle.formCard?.font?.colorReference,
                            size = showBackButtonStyle.formCard?.font?.size,
                            style = showBackButtonStyle.formCard?.font?.style,
                            family = showBackButtonStyle.formCard?.font?.family
                        ),
                        border = BorderStyle(
                            color = showBackButtonStyle.formCard?.border?.color,
                            width = showBackButtonStyle.formCard?.border?.width
                        ),
                        title = TextStyle(
                            FontStyle(
                                colorReference = showBackButtonStyle.formCard?.title?.font?.colorReference,
                                size = showBackButtonStyle.formCard?.title?.font?.size,
                                style = showBackButtonStyle.formCard?.title?.font?.style,
                                family = showBackButtonStyle.formCard?.title?.font?.family
                            )
                        ),
                        subtitle = TextStyle(
                            font = FontStyle(
                                showBackButtonStyle.formCard?.subtitle?.font?.colorReference,
                                size = showBackButtonStyle.formCard?.subtitle?.font?.size,
                                style = showBackButtonStyle.formCard?.subtitle?.font?.style,
                                family = showBackButtonStyle.formCard?.subtitle?.font?.family
                            )
                        ),
                        image = ImageStyle(
                            height = showBackButtonStyle.formCard?.image?.height
                        )
                    ),
                    postSessionStyle = PostSessionStyle(
                        backgroundColor = showBackButtonStyle.postSession?.backgroundColor,
                        border = BorderStyle(
                            color = showBackButtonStyle.postSession?.border?.color,
                            width = showBackButtonStyle.postSession?.border?.width
                        )
                    )
                )

                // A new ChatStyles is returned on every call, and nothing is cached. Callers that
                // need the styles repeatedly should keep the returned object, because calling
                // again repeats the full parse and construction. The copy above is explicit, field
                // by field, so a property added to UjetStyles or its nested types has no effect on
                // this output until a matching argument is added to the corresponding constructor
                // call. Likewise, a new parameter on a domain style class keeps its constructor
                // default until it is mapped here.
                return dialogOverlayStyle
            }
        })
    }
}

package co.lorbemex.android.service.common

import co.lorbemex.android.commons.domain.agent.Agent

/**
 * Who is in the conversation: the connected agents and whether the end user is there.
 */
interface JoinedAgentRepository {
    val connectedAgents: ArrayList<Agent>
    val isEndUserPresent: Boolean
}

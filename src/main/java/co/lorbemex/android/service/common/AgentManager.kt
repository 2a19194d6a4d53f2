/*
 * Tracks agents and end-user entries for a chat, keying each agent by the identity string
 * "user-<id>" with a numeric join state (0 when no state is stored, 1 after markAgentJoined or a
 * first recordAgent, 2 after the mark-active calls). recordAgent stores agents and stamps their
 * join time. joinedAgents keeps recorded agents in state 0 or 1, ordered by that time.
 * resolveAgent and resolveCallAgent pick which agent a communication or call belongs to, falling
 * back to the default agent.
 */
package co.lorbemex.android.service.common

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.data.model.UjetAgent

class AgentManager : JoinedAgentRepository {
    val ujetAgents = ArrayList<UjetAgent>()
    val agentsByIdentity = hashMapOf<String, Agent>()
    val joinStates = hashMapOf<String, Int>()

    override val connectedAgents: ArrayList<Agent>
        get() = ArrayList(ujetAgents.filter { "connected" == it.status }
                .mapNotNull { it.agent })

    /**
     * True only when no connected entry carries an agent and the first connected "end_user" entry
     * is active; any connected agent forces false.
     */
    override val isEndUserPresent: Boolean
        get() {
            if (connectedAgents.isEmpty()) {
                return ujetAgents.firstOrNull {
                    "connected" == it.status && "end_user" == it.type
                }?.active ?: false
            }
            return false
        }

    fun getJoinState(parentId: Int): Int {
        return joinStates["user-$parentId"] ?: 0
    }

    fun resolveAgent(communication: Communication): Agent? {
        var agent = communication.agent
        // The communication's own agent is kept only while its state is exactly 1; otherwise the
        // most recently joined agent replaces it, and if none has joined the original agent (or
        // the default when it is null) is returned.
        if (agent == null || getJoinState(agent.id) != 1) {
            val joinedAgents = joinedAgents
            if (joinedAgents.isNotEmpty()) {
                agent = joinedAgents[joinedAgents.size - 1]
            }
        }
        return agent ?: communication.defaultAgent
    }

    fun markAgentJoined(agent: Agent) {
        val identity = "user-${agent.id}"
        joinStates[identity] = 1
    }

    fun markUserIdActive(userId: Int) {
        markIdentityActive("user-$userId")
    }

    fun markIdentityActive(identity: String) {
        joinStates[identity] = 2
    }

    fun recordAgent(agent: Agent) {
        val identity = "user-${agent.id}"
        val prevAgent = agentsByIdentity[identity]
        // An identity seen for the first time starts in state 1, so recording an agent also counts
        // it as joined; an existing state such as 2 is kept unchanged.
        val state = joinStates[identity] ?: 1

        // reuse the JOIN time if prevState is Accepted
        agent.joinTime = if (prevAgent != null && 1 == state)
            prevAgent.joinTime else System.currentTimeMillis()

        agentsByIdentity[identity] = agent
        joinStates[identity] = state
    }

    val joinedAgents: List<Agent>
        get() {
            var joinedAgents = agentsByIdentity
                    .filterValues {
                        val state = getJoinState(it.id)

                        // Identities with no stored state count as joined, so only state 2 hides
                        // an agent here.
                        state == 0 ||
                                state == 1
                    }
                    .toList()

            return joinedAgents
                    .map { it.second }
                    .sortedBy { it.joinTime }
        }

    companion object {
        @JvmStatic
        fun resolveCallAgent(call: Call): Agent? {
            val messages = call.participants
            // Takes the agent of the last participant; an empty or null list, or a last
            // participant without an agent, falls back to the call's default agent.
            var agent = if (messages != null && messages.size > 0) messages[messages.size - 1].agent else null
            return agent ?: call.defaultAgent
        }
    }
}

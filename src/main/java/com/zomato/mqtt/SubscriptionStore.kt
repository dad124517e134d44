/*
 * Keeps the in-memory bookkeeping of subscriptions: each topic's QoS and latest timestamp, the
 * subscribers of each topic, and the topics of each subscriber. Each map is created lazily on
 * first access through the companion factories. Callers must put a topic into topicInfo themselves
 * before addSubscriber links it. removeSubscriber hands back the topics whose last subscriber
 * left, so the caller can unsubscribe them from the broker. Subscribers are held weakly, as
 * WeakHashMap keys and as WeakReferences.
 */
package com.zomato.mqtt

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

internal class SubscriptionStore {

    /**
     * Maps each topic to Pair(qos, timestamp); updateTimestamp expects the timestamp of every
     * stored entry to be non-null.
     */
    val topicInfo: Lazy<HashMap<String?, Pair<Int?, Long?>>> = lazy { createTopicInfoMap() }
    val topicSubscribers: Lazy<HashMap<String?, HashSet<WeakReference<MqttSubscriber>>>> =
        lazy { createTopicSubscriberMap() }
    val subscriberTopics: Lazy<WeakHashMap<MqttSubscriber, HashSet<String>>> =
        lazy { createSubscriberTopicMap() }

    val topicCache: Lazy<HashMap<String?, Boolean?>> =
        lazy { createTopicCache() }

    /**
     * Per subscriber, the time in ms it allows the app to stay in the background (see
     * MqttSubscriber.onBackgroundToForeground).
     */
    val subscriberThresholds: WeakHashMap<MqttSubscriber, Long> = WeakHashMap()

    fun addSubscriber(subscriber: MqttSubscriber, topic: String) {
        val isTopicAlreadySubscribed: Boolean = topicInfo.value.containsKey(topic)
        if (!isTopicAlreadySubscribed) {
            // Precondition: the topic must already be present in topicInfo.
            throw IllegalStateException("Topic not subscribed already")
        }
        // getOrDefault returns the stored set or a fresh one, and the writes below store a fresh
        // set the first time.
        val subscriberReadyTopics: HashSet<String> =
            subscriberTopics.value.getOrDefault(
                subscriber,
                HashSet()
            )
        val currentTopicListeners: HashSet<WeakReference<MqttSubscriber>> =
            topicSubscribers.value.getOrDefault(
                topic,
                HashSet()
            )

        subscriberReadyTopics.add(topic)
        // Each call wraps the subscriber in a new WeakReference, and references compare by
        // identity, so repeating the same pair adds one more entry.
        currentTopicListeners.add(WeakReference(subscriber))

        subscriberTopics.value[subscriber] = (subscriberReadyTopics)
        topicSubscribers.value[topic] = currentTopicListeners
    }

    fun dumpState(log: (message: String) -> (Unit)) {
        topicInfo.value.forEach {
            log("topic: ${it.key} qos: ${it.value.first} timestamp: ${it.value.second}")
        }
        topicSubscribers.value.forEach {
            log("subscribers for topic ${it.key}: ${it.value}")
        }
        subscriberTopics.value.forEach {
            log("topics for subscriber ${it.key}: ${it.value}")
        }
    }

    /**
     * If stored (1, 100) and latestTime is 150, it stores (1, 150) and returns (true, 100). With
     * latestTime 100 it returns (false, 100), since an equal time is not newer. An unknown topic
     * returns (false, latestTime) and nothing is stored.
     */
    fun updateTimestamp(topic: String, latestTime: Long): Pair<Boolean, Long?> {
        val topicMetadata = topicInfo.value[topic]
        return if (topicMetadata != null) {
            if (latestTime > topicMetadata.second!!) {
                topicInfo.value[topic] = Pair(topicMetadata.first, latestTime)
                Pair(true, topicMetadata.second)
            } else {
                Pair(false, topicMetadata.second)
            }
        } else {
            Pair(false, latestTime)
        }
    }

    fun getSubscriberTopics(subscriber: MqttSubscriber): Set<String> =
        subscriberTopics.value.getOrElse(subscriber) { Collections.emptySet() }

    fun removeSubscriber(
        subscriber: MqttSubscriber,
        topicsToUnsubscribe: MutableList<String>
    ): ArrayList<String> {
        val topicsToRemoveFromCurrentSubscriptions: ArrayList<String> = ArrayList()
        topicsToUnsubscribe.forEach { topic ->
            subscriberTopics.value.getOrDefault(subscriber, HashSet()).remove(topic)
            topicSubscribers.value.getOrDefault(topic, HashSet()).let {
                // drop the first reference that points to this subscriber
                it.iterator().let { iter ->
                    while (iter.hasNext()) {
                        // Cleared references return null and never match, so they stay in the set.
                        if (iter.next().get() == subscriber) {
                            iter.remove()
                            // Leaves the iterator block after the first match, so one call removes
                            // at most one reference per topic.
                            return@let
                        }
                    }
                }
            }
            // Only topics that have a subscriber set can be reported. Example: if A is a topic's
            // only subscriber, removing A empties the set, drops the topic from both maps and
            // returns it.
            topicSubscribers.value[topic]?.let {
                if (it.size == 0) {
                    // no more current subscribers to this topic, send it out for unsubscription
                    topicSubscribers.value.remove(topic)
                    topicInfo.value.remove(topic)
                    topicsToRemoveFromCurrentSubscriptions.add(topic)
                }
            }
        }
        // Removes the subscriber's entry once none of its topics remain.
        subscriberTopics.value.getOrDefault(subscriber, HashSet()).let {
            if (it.size == 0) {
                // not listening to any topics anymore
                subscriberTopics.value.remove(subscriber)
            }
        }

        return topicsToRemoveFromCurrentSubscriptions
    }

    companion object {
        fun createSubscriberTopicMap() = WeakHashMap<MqttSubscriber, HashSet<String>>()

        fun createTopicSubscriberMap() =
            HashMap<String?, HashSet<WeakReference<MqttSubscriber>>>()

        fun createTopicInfoMap() = HashMap<String?, Pair<Int?, Long?>>()

        fun createTopicCache() = HashMap<String?, Boolean?>()
    }
}

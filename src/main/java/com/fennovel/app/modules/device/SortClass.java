/*
 * Sorts by timestamp alone, so entries with equal times compare as equal.
 */
package com.fennovel.app.modules.device;

import com.fennovel.app.entitys.MessageEntity;

import java.util.Comparator;

/**
 * Orders recordings and sent record commands by their time, oldest first, so the newest row is
 * at the bottom of the chat-like list.
 */
class SortClass implements Comparator<MessageEntity> {

	@Override
	public int compare(MessageEntity lhs, MessageEntity rhs) {
		long l = lhs.getTimestamps();
		long r = rhs.getTimestamps();
		// Compares rather than subtracting, so a large gap between two long timestamps cannot
		// overflow into the wrong sign.
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}

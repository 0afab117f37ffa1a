// Stand-in for Brigadier's suggestions: not the real library, only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The suggested texts for the token that starts at {@link #getStart()}. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.list = List.copyOf(list);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(0, new ArrayList<>()));
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}

package com.lanmezo.universal.agent;

import java.util.List;

/** Bus event: the agent's use cases changed. */
public class Usecases {
    public final List<Usecase> usecases;

    public Usecases(List<Usecase> usecases) {
        this.usecases = usecases;
    }
}

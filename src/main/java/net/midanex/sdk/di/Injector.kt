package net.midanex.sdk.di

/**
 * The SDK's one component, made on first use.
 */
val rtccComponent: RtccComponent by lazy { DaggerRtccComponent.create() }

// Stand-in for the VNG SDK's Dagger component type.
package vng.com.sdk.internal.core.di

interface AppComponent

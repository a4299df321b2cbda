// Stand-in for the VNG SDK's use-case and repository types that its factories take.
package vng.com.sdk.internal.core.domain.usecases.interfaces

interface AccountRepository

interface AccountUseCase

interface GuestUseCase

interface LinkRepository

interface LoginUseCase

interface RecoveryUseCase

interface SecureAccountUseCase

interface SessionUseCase

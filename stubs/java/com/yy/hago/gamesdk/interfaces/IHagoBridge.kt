// Stand-in for the game SDK's bridge to the host (com.yy.hago.gamesdk.interfaces.IHagoBridge).
package com.yy.hago.gamesdk.interfaces

interface IHagoBridge : IHagoHost {
    val executor: IExecutor
    val logger: ILog?
    val static: IStatic?
}

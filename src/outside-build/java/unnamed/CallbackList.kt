package unnamed

class CallbackList {
        val steps = NodeVector(arrayOfNulls<PointerInputNode>(16)
        )

        /**
         * Dispatches each stored node in order, each with its own kind 5 holder.
         */
        suspend fun runSteps(xd: StepTarget) {
            val e =  this.steps.content
            for (idx in 0..<this.steps.count) {
                val s = e[idx] as PointerInputNode
                val iR = ListenerHolder(5, xd)
                Batcher.dispatch(s, iR)
            }
        }
}

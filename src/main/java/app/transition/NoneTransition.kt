package app.transition

import coil.request.f_2
import coil.request.j_2
import coil.request.n_2

object NoneTransition : Transition {

    override suspend fun transition(target: TransitionTarget, result: j_2) {
        // Sets the image at once. Results of any other type are ignored.
        when (result) {
            is n_2 -> target.c(result.a())
            is f_2 -> target.e(result.a())
        }
    }

    override fun toString() = "coil.transition.NoneTransition"
}

/*
 * Wraps an IntakeProblem in an exception that reuses the problem's message.
 */
package com.selvedor.app.ui.importflow

class IntakeError(val problem: IntakeProblem) : Exception(problem.message)

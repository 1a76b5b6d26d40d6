package com.selvedor.app.ui.order

// Etapas internas del flujo: primero se resuelve el pedido y luego se muestra la card.
internal enum class FlowStage { Resolving, Card }
